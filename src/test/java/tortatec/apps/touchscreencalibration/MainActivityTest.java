/*
 * Drives the activity's calibration through Robolectric by building real MotionEvents and sending
 * them to the test pad. It checks the six result boxes, their flags in the "MainActivity"
 * preferences, the stage counter and the menu intents. Event times are offsets from gestureStart,
 * which finishStep resets after each step's wait, so every gesture starts on a fresh clock. A
 * step's countdown runs on a worker thread, so finishStep polls the wait layout with real sleeps
 * while idling the main looper.
 */
package tortatec.apps.touchscreencalibration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	/**
	 * The current gesture's down time in uptime ms. touch adds its offset to this value, so it
	 * must be set after start and before each new gesture.
	 */
	private long gestureStart;

	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
	}

	private SharedPreferences prefs() {
		// The same file the tests seed before start and read after a run to see which steps were
		// saved.
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
	}

	private View[] resultBoxes() {
		// Same order as the keys single, double, long, swipe, pinch and zoom, which the tests
		// match by index.
		return new View[] {activity.singleTapContainer, activity.doubleTapContainer,
				activity.longPressContainer, activity.swipeContainer, activity.pinchLayout,
				activity.zoomLayout};
	}

	/** Sends one event to the pad, at ms after the gesture's start; xs are the fingers' x at y 200. */
	private void touch(long ms, int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Ids follow the finger's place in xs, so a finger keeps its id across a gesture's
			// events.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 200;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Every event of a gesture shares gestureStart as its down time, with no meta state,
		// buttons, edge flags or flags, precision 1 and the touchscreen source.
		MotionEvent event = MotionEvent.obtain(gestureStart, gestureStart + ms, action, xs.length,
				properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		activity.testPadContainer.dispatchTouchEvent(event);
		// obtain draws from a pool, so the event goes back once it has been dispatched.
		event.recycle();
	}

	private void tap(long ms, float x) {
		touch(ms, MotionEvent.ACTION_DOWN, x);
		touch(ms + 50, MotionEvent.ACTION_UP, x);
	}

	/** Two fingers, centred on x 250, whose span goes from the first value to the last. */
	private void scale(float... spans) {
		// With spans 400, 300, 250 the fingers sit at 50 and 450, then 100 and 400, then 125 and
		// 375.
		float left = 250 - spans[0] / 2;
		float right = 250 + spans[0] / 2;
		touch(0, MotionEvent.ACTION_DOWN, left);
		// The second finger's down carries pointer index 1 in the action's index bits.
		touch(10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				left, right);
		for (int i = 1; i < spans.length; i++) {
			left = 250 - spans[i] / 2;
			right = 250 + spans[i] / 2;
			// Moves come at 30, 50, 70 and 90 ms. With six or more spans, a move would fall after
			// the 100 ms lift.
			touch(10 + 20 * i, MotionEvent.ACTION_MOVE, left, right);
		}
		// Both lifts use the positions the last span left in left and right.
		touch(100, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				left, right);
		touch(110, MotionEvent.ACTION_UP, left);
	}

	/** Idles the main looper while the step's countdown runs on the app's worker thread. */
	private void finishStep() throws InterruptedException {
		shadowOf(getMainLooper()).idle();
		// Fails at once if the gesture did not start the step's countdown.
		assertEquals(View.VISIBLE, activity.waitLayout.getVisibility());
		// Gives the countdown up to 15 seconds of wall time.
		long end = System.currentTimeMillis() + 15000;
		while (activity.waitLayout.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(View.GONE, activity.waitLayout.getVisibility());
		// Lets the gesture detectors' timers lapse before the next gesture.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A new down time, so the next gesture is not read as part of the last one.
		gestureStart = SystemClock.uptimeMillis();
	}

	@Test
	public void startShowsTheStepsFinishedEarlier() {
		prefs().edit().putBoolean("single", true).putBoolean("pinch", true).commit();
		start();
		View[] boxes = resultBoxes();
		for (int i = 0; i < boxes.length; i++) {
			// Only the saved single step (box 0) and pinch step (box 4) show, and the rest stay
			// hidden.
			assertEquals("box " + i, i == 0 || i == 4 ? View.VISIBLE : View.INVISIBLE,
					boxes[i].getVisibility());
		}
	}

	@Test
	public void calibrationRunTakesSixStepsAndResets() throws InterruptedException {
		prefs().edit().putBoolean("zoom", true).commit();
		start();
		activity.calibrateButton.performClick();
		// Pressing calibrate hides a result saved earlier, so the run starts with no boxes.
		assertEquals(View.INVISIBLE, activity.zoomLayout.getVisibility());
		assertEquals(View.VISIBLE, activity.instructionContainer.getVisibility());
		gestureStart = SystemClock.uptimeMillis();

		tap(0, 203);
		finishStep();
		// 203 and 200 count down by 50 to their remainders 3 and 0: the error is 3.
		assertEquals("3,0", ((TextView) activity.findViewById(R.id.coOrdinates)).getText());
		// An error of 3 gives the expected accuracy of 97.
		assertEquals("Accuracy: 97 %", ((TextView) activity.findViewById(R.id.accuracy)).getText());
		assertEquals(activity.getString(R.string.double_tap), activity.instrName.getText());
		tap(0, 150);
		// The second tap comes 150 ms after the first, close enough to be read as a double tap.
		tap(150, 150);
		finishStep();
		touch(0, MotionEvent.ACTION_DOWN, 150);
		// A second of looper time lets the long-press timer fire before the finger lifts at 1000
		// ms.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(1000, MotionEvent.ACTION_UP, 150);
		finishStep();
		// Moves 200 px left in 30 ms, a fast drag for the swipe step.
		touch(0, MotionEvent.ACTION_DOWN, 250);
		touch(10, MotionEvent.ACTION_MOVE, 200);
		touch(20, MotionEvent.ACTION_MOVE, 120);
		touch(30, MotionEvent.ACTION_UP, 50);
		finishStep();
		// Spans shrinking from 400 to 250 make the pinch, and the next gesture, growing from 250
		// to 400, makes the zoom.
		scale(400, 300, 250);
		finishStep();
		scale(250, 300, 400);
		finishStep();

		String[] keys = {"single", "double", "long", "swipe", "pinch", "zoom"};
		View[] boxes = resultBoxes();
		for (int i = 0; i < keys.length; i++) {
			assertTrue(keys[i], prefs().getBoolean(keys[i], false));
			assertEquals(keys[i], View.VISIBLE, boxes[i].getVisibility());
		}
		// After the sixth step the stage returns to 0 and calibrate is enabled for a new run.
		assertEquals(0, activity.stage);
		assertTrue(activity.calibrateButton.isEnabled());
		assertEquals(activity.getString(R.string.calib_success), activity.clickHint.getText());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL + "\nAndroid version : "
				+ Build.VERSION.RELEASE, ((TextView) dialog.findViewById(R.id.devInfo)).getText());
	}

	@Test
	public void gesturesOutOfTurnStartNoStep() {
		start();
		activity.calibrateButton.performClick();
		gestureStart = SystemClock.uptimeMillis();
		// A press held at the single tap step; cancelled, as a lifted finger would click the pad.
		touch(0, MotionEvent.ACTION_DOWN, 150);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Unlike a lift, a cancel ends the gesture without a tap, so the held press starts no
		// countdown.
		touch(1000, MotionEvent.ACTION_CANCEL, 150);
		shadowOf(getMainLooper()).idle();
		assertEquals(View.GONE, activity.waitLayout.getVisibility());

		// Jumps to the pinch step: a span that grows is no pinch.
		activity.stage = 3;
		// advanceStage moves the stage on by one, to 4, as the final assert confirms.
		activity.advanceStage();
		gestureStart = SystemClock.uptimeMillis();
		scale(250, 300, 400);
		shadowOf(getMainLooper()).idle();
		assertEquals(View.GONE, activity.waitLayout.getVisibility());
		assertEquals(4, activity.stage);
	}

	@Test
	public void rateOpensTheStoreOrToastsWhenNothingCanOpenIt() {
		start();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.rate));
		assertEquals("market://details?id=tortatec.apps.touchscreencalibration",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// With activity checks on, an intent no activity resolves fails to start, and the app
		// reports that with a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.rate));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Operation failed. Please try again later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreAppsAndShareOpenTheirIntents() {
		start();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.memorycleaner));
		assertEquals("market://details?id=tortatec.apps.quickcleanfree",
				shadowOf(activity).getNextStartedActivity().getDataString());

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the share intent as its EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
				.contains("details?id=tortatec.apps.touchscreencalibration"));

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.memorycleaner));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Operation failed. Please try again later.", ShadowToast.getTextOfLatestToast());
	}
}
