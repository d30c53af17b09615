/*
 * Runs a six-stage touch gesture walkthrough: single tap, double tap, long press, fling, pinch and
 * then zoom, each recognized only in its own stage. The calibrate button clears saved progress and
 * routes test-pad touches to a gesture detector. Each accepted gesture sets its done flag, hides
 * the instructions and queues runSamples on one background thread, which posts a coordinate
 * countdown to the main thread and then posts advanceStage. advanceStage saves that stage's flag
 * in preferences and shows the next instruction. The activity also shows a banner and an
 * interstitial ad, and drops them once a purchase of the single in-app product is acknowledged.
 */
package tortatec.apps.touchscreencalibration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import tortatec.apps.touchscreencalibration.listeners.AdsInitListener;
import tortatec.apps.touchscreencalibration.listeners.BillingConnectionListener;
import tortatec.apps.touchscreencalibration.listeners.PurchaseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MainActivity extends AppCompatActivity implements
		View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, AdsStateListener {

	/**
	 * Current gesture stage, 0 through 5; advanceStage moves it forward and sets it back to 0
	 * after stage 5.
	 */
	int stage = 0;
	/**
	 * Last recorded position in view pixels, or, for pinch and zoom, the start and end finger
	 * spans; runSamples counts these down.
	 */
	int touchX;
	int touchY;
	GestureDetector gestureDetector;
	Button calibrateButton;
	RelativeLayout testPadContainer;
	RelativeLayout instructionContainer;
	RelativeLayout singleTapContainer;
	RelativeLayout doubleTapContainer;
	RelativeLayout longPressContainer;
	RelativeLayout swipeContainer;
	RelativeLayout pinchLayout;
	RelativeLayout zoomLayout;
	RelativeLayout waitLayout;
	ImageView instrImage;
	TextView clickHint;
	TextView instrName;
	TextView instrLabel;
	private TextView coordinatesText;
	private TextView accuracyText;
	/**
	 * Set on the worker thread just before the final sample is posted, so only that
	 * showCoordinates call reveals the accuracy text.
	 */
	private boolean accuracyPending = false;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A single thread, so sampling runs queued by successive gestures execute one after another
	 * and never overlap.
	 */
	private final Executor executor = Executors.newSingleThreadExecutor();
	/**
	 * Written on the worker thread and read by the Runnables posted to the main thread.
	 */
	int calibX = 0;
	int calibY = 0;
	int errorValue = 0;

	/**
	 * Shows five samples stepping from |touchX|,|touchY| down by a quarter each time, 1 s apart,
	 * then holds the last one for 2 s. Because the quarter is an integer division, the last value
	 * equals the absolute value mod 4. For example, touchX=403 and touchY=210 give increments 100
	 * and 52, and x goes 403, 303, 203, 103, 3 while y ends at 2. The error is then 1, shown as 99
	 * %.
	 */
	private void runSamples() {
		int touchXAbsolute = Math.abs(touchX);
		int touchYAbsolute = Math.abs(touchY);
		int xIncrement = touchXAbsolute / 4;
		int yIncrement = touchYAbsolute / 4;
		for (int i = 0; i < 5; i++) {
			try {
				// update display
				if (i == 4) {
					// Set before posting so the posted showCoordinates sees it and shows the
					// accuracy line.
					accuracyPending = true;
					calibX = touchXAbsolute - i * xIncrement;
					calibY = touchYAbsolute - i * yIncrement;
					errorValue = Math.abs(calibX - calibY);
					// The Runnable reads calibX and calibY when it runs, not when it is posted;
					// the sleep that follows gives it time to run before the next overwrite.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showCoordinates(new int[]{calibX, calibY, errorValue});
						}
					});
					Thread.sleep(2000);
				} else {
					calibX = touchXAbsolute - i * xIncrement;
					calibY = touchYAbsolute - i * yIncrement;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showCoordinates(new int[]{calibX, calibY});
						}
					});
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				// An interrupt ends sampling early; the caller still posts advanceStage after
				// runSamples returns.
				e.printStackTrace();
				break;
			}
		}
	}
	
	/**
	 * The coordinates array holds x and y, with an optional error as a third entry. Accuracy is
	 * printed as 100 minus that error, so it ranges from 97 to 100 %, because runSamples keeps the
	 * error between 0 and 3.
	 */
	private void showCoordinates(int[] coordinates) {
		if (accuracyPending) {
			if (coordinates.length > 2) {
				accuracyText.setText(getString(R.string.accuracy) + (100 - coordinates[2])
						+ " %");
			}
			accuracyText.setVisibility(View.VISIBLE);
			// Cleared so later coordinate updates leave the accuracy text alone until
			// hideInstructions runs again.
			accuracyPending = false;
		}
		coordinatesText.setText(coordinates[0] + ","
				+ coordinates[1]);
	}

	SharedPreferences prefs;

	/**
	 * One guard per stage, so a gesture is accepted only once per calibration run; all six are
	 * reset when stage 5 finishes.
	 */
	private boolean singleTapDone;
	private boolean doubleTapDone;
	private boolean longPressDone;
	private boolean swipeDone;
	private boolean pinchDone;
	private boolean zoomDone;

	/**
	 * adsEnabled controls interstitial display and areAdsRemoved, while adsRemoved controls the
	 * menu item. onAdsRemoved is the only place that flips them.
	 */
	private boolean adsEnabled = true;
	private boolean adsRemoved = false;

	AdView adView;
	InterstitialAd interstitialAd;
	AdRequest adRequest;

	private BillingClient billingClient;
	private AdsInitListener adsInitListener;
	private PurchaseListener purchaseListener;
	private BillingConnectionListener billingConnectionListener;

	/**
	 * Sends a plain-text store link through the system chooser; any failure is swallowed and
	 * nothing is shown.
	 */
	private void shareApp() {
		try {
			Intent shareIntent = new Intent(
					Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					"Touchscreen Calibration\n\n"
							+ "https://play.google.com/store/apps/details?id="
							+ getPackageName() + "\n");
			startActivity(Intent.createChooser(shareIntent, "Share Via"));
		} catch (Exception e) {
			// not shared
		}
	}

	/**
	 * Shows the device maker, model and Android release; "Rate Now" opens the store listing
	 * through rateApp.
	 */
	private void showSuccessDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.success_layout, null);
		TextView devInfoText = (TextView) layout.findViewById(R.id.devInfo);
		devInfoText.setText(Build.MANUFACTURER + " " + Build.MODEL + "\nAndroid version : "
				+ Build.VERSION.RELEASE);
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.calib_success)).setView(layout)
				.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// continue with rate
						rateApp();
					}
				}).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Queries the single in-app product and starts its purchase flow. Nothing happens if the
	 * billing client isn't connected yet. The purchase outcome arrives at the listener passed to
	 * setListener in onCreate, not here.
	 */
	private void launchPurchase() {
		List<String> skuList = new ArrayList<>();
		skuList.add("remove_ads");
		SkuDetailsParams.Builder params =
				SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType("inapp");
		if (billingClient.isReady()) {
			billingClient.querySkuDetailsAsync(
					params.build(),
					new SkuDetailsResponseListener() {
						@Override
						public void onSkuDetailsResponse(
								BillingResult billingResult,
								List<SkuDetails> skuDetailsList) {
							// A failed query can deliver a null list; in that case the menu tap
							// simply does nothing.
							if (skuDetailsList == null) {
								return;
							}
							for (SkuDetails skuDetails: skuDetailsList) {
								if (skuDetails.getSku().equals("remove_ads")) {
									BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
											.setSkuDetails(skuDetails).build();
									int responseCode = billingClient.launchBillingFlow(
											MainActivity.this, billingFlowParams)
											.getResponseCode();
									// Only a failure to open the flow is reported here; a
									// cancelled or failed payment comes back through the purchase
									// listener.
									if (responseCode != BillingClient.BillingResponseCode.OK) {
										Toast.makeText(MainActivity.this, "Failed to launch in-app product. Please try again later.",  Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					});
		}
	}

	/**
	 * Starts loading one interstitial asynchronously; showInterstitialAd uses it only once the
	 * load has stored it in the field.
	 */
	private void loadInterstitialAd() {
		adRequest = new AdRequest.Builder().build();
		InterstitialAd
				.load(
						this,
						"YOUR_AD_UNIT_ID",
						adRequest,
						new InterstitialAdLoadCallback() {

							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
								super.onAdFailedToLoad(loadAdError);
								interstitialAd = null;
							}

							@Override
							public void onAdLoaded(InterstitialAd interstitialAd) {
								super.onAdLoaded(interstitialAd);
								// The callback parameter shadows the field, so the outer instance
								// is named explicitly.
								MainActivity.this.interstitialAd = interstitialAd;
							}
						});
	}

	/**
	 * getX/getY are relative to the touched view and are truncated to whole pixels.
	 */
	public void recordTouch(MotionEvent event) {
		touchX = (int) event.getX();
		touchY = (int) event.getY();
	}

	/**
	 * Does nothing if ads were removed or no ad has finished loading.
	 */
	public void showInterstitialAd() {
		if (adsEnabled && interstitialAd != null) {
			interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdShowedFullScreenContent() {
							// Cleared once shown, so the same ad isn't shown twice; later calls
							// skip until loadInterstitialAd stores another.
							interstitialAd = null;
							Log.d("TAG", "The ad was shown.");
						}
					});
			interstitialAd.show(this);
		}
	}

	/**
	 * Detects pinch and zoom by comparing the finger span at the start and end of one scale
	 * gesture. It is only fed events after advanceStage leaves stage 3.
	 */
	public class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		public float previousSpan;

		public ScaleListener(Context context) {
			// nothing to initialize
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// The span at gesture start is the reference for the comparison in onScaleEnd.
			previousSpan = detector.getCurrentSpan();
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Returning true keeps the detector from resetting its reference span mid-gesture, so
			// getCurrentSpan in onScaleEnd is compared against the start.
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Stage 4 accepts only a shrinking span. For example, 600 to 250 px gives samples
			// ending at 0 and 2, which show as 98 %.
			if (stage == 4 && !pinchDone) {
				if (detector.getCurrentSpan() < previousSpan) {
					pinchDone = true;
					Log.d("mytags", "pinch");
					// Spans stand in for coordinates here, so the countdown shows the start and
					// end spans.
					touchX = (int) previousSpan;
					touchY = (int) detector.getCurrentSpan();
					hideInstructions();
					executor.execute(new Runnable() {
						@Override
						public void run() {
							runSamples();
							mainHandler.post(new Runnable() {@Override public void run() { advanceStage(); } });
						}
					});
				}
			} else if (stage == 5 && !zoomDone) {
				if (detector.getCurrentSpan() > previousSpan) {
					zoomDone = true;
					Log.d("mytags", "zoom");
					touchX = (int) previousSpan;
					touchY = (int) detector.getCurrentSpan();
					hideInstructions();
					executor.execute(new Runnable() {
						@Override
						public void run() {
							runSamples();
							mainHandler.post(new Runnable() {@Override public void run() { advanceStage(); } });
						}
					});

				}
			}
		}
	}

	ScaleGestureDetector scaleDetector;

	/**
	 * Must run after setContentView, and before setupAds's sibling steps and restoreProgress,
	 * which use the views found here. The gesture detector gets this activity as both its gesture
	 * and double-tap listener, and the same font is applied to every label.
	 */
	public void bindViews() {
		gestureDetector = new GestureDetector(this, this);
		scaleDetector = new ScaleGestureDetector(this, new ScaleListener(this));
		gestureDetector.setOnDoubleTapListener(this);
		gestureDetector.setIsLongpressEnabled(true);
		Typeface titleFont = Typeface.createFromAsset(getAssets(),
				"fonts/quattr.ttf");
		TextView testPadTitle = (TextView) findViewById(R.id.testPadTitle);
		clickHint = (TextView) findViewById(R.id.click_on_calibrate);
		instrName = (TextView) findViewById(R.id.instr_name);
		instrLabel = (TextView) findViewById(R.id.instr_label);
		coordinatesText = (TextView) findViewById(R.id.coOrdinates);
		accuracyText = (TextView) findViewById(R.id.accuracy);
		waitLayout = (RelativeLayout) findViewById(R.id.waitText);
		instrImage = (ImageView) findViewById(R.id.instr_image);
		calibrateButton = (Button) findViewById(R.id.calibrate);
		instructionContainer = (RelativeLayout) findViewById(R.id.instruction_container);
		testPadContainer = (RelativeLayout) findViewById(R.id.testPadContainer);
		singleTapContainer = (RelativeLayout) findViewById(R.id.singleTapContainer);
		doubleTapContainer = (RelativeLayout) findViewById(R.id.doubleTapContainer);
		longPressContainer = (RelativeLayout) findViewById(R.id.longPressContainer);
		swipeContainer = (RelativeLayout) findViewById(R.id.swipeContainer);
		pinchLayout = (RelativeLayout) findViewById(R.id.pinchContainer);
		zoomLayout = (RelativeLayout) findViewById(R.id.zoomContainer);
		calibrateButton.setTypeface(titleFont);
		coordinatesText.setTypeface(titleFont);
		accuracyText.setTypeface(titleFont);
		clickHint.setTypeface(titleFont);
		instrLabel.setTypeface(titleFont);
		instrName.setTypeface(titleFont);
		TextView waitText = (TextView) findViewById(R.id.waitTextVal);
		waitText.setTypeface(titleFont);
		TextView singleTapTitle = (TextView) findViewById(R.id.singleTitle);
		singleTapTitle.setTypeface(titleFont);
		TextView singleTapResult = (TextView) findViewById(R.id.singleResult);
		singleTapResult.setTypeface(titleFont);
		TextView doubleTapTitle = (TextView) findViewById(R.id.doubleTitle);
		doubleTapTitle.setTypeface(titleFont);
		TextView doubleTapResult = (TextView) findViewById(R.id.doubleResult);
		doubleTapResult.setTypeface(titleFont);
		TextView longPressTitle = (TextView) findViewById(R.id.longTitle);
		longPressTitle.setTypeface(titleFont);
		TextView longPressResult = (TextView) findViewById(R.id.longResult);
		longPressResult.setTypeface(titleFont);
		TextView swipeTitle = (TextView) findViewById(R.id.swipeTitle);
		swipeTitle.setTypeface(titleFont);
		TextView swipeResult = (TextView) findViewById(R.id.swipeResult);
		swipeResult.setTypeface(titleFont);
		TextView pinchTitle = (TextView) findViewById(R.id.pinchTitle);
		pinchTitle.setTypeface(titleFont);
		TextView pinchResult = (TextView) findViewById(R.id.pinchResult);
		pinchResult.setTypeface(titleFont);
		TextView zoomTitle = (TextView) findViewById(R.id.zoomTitle);
		zoomTitle.setTypeface(titleFont);
		TextView zoomResult = (TextView) findViewById(R.id.zoomResult);
		zoomResult.setTypeface(titleFont);
		calibrateButton.setOnClickListener(this);
		testPadTitle.setTypeface(titleFont);
	}

	/**
	 * Also initialises prefs, which advanceStage and onClick use, so it must run before any
	 * calibration starts. Only the result rows are restored; stage stays 0, so an interrupted run
	 * restarts from the single tap.
	 */
	public void restoreProgress() {
		prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs.getBoolean("single", false)) {
			singleTapContainer.setVisibility(View.VISIBLE);
		}
		if (prefs.getBoolean("double", false)) {
			doubleTapContainer.setVisibility(View.VISIBLE);
		}
		if (prefs.getBoolean("long", false)) {
			longPressContainer.setVisibility(View.VISIBLE);
		}
		if (prefs.getBoolean("swipe", false)) {
			swipeContainer.setVisibility(View.VISIBLE);
		}
		if (prefs.getBoolean("pinch", false)) {
			pinchLayout.setVisibility(View.VISIBLE);
		}
		if (prefs.getBoolean("zoom", false)) {
			zoomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on the main thread after sampling finishes. Each branch records the finished stage in
	 * preferences, reveals its result row and loads the next instruction.
	 */
	public void advanceStage() {
		SharedPreferences.Editor editorPrefs = prefs.edit();
		if (stage == 0) {
			editorPrefs.putBoolean("single", true);
			singleTapContainer.setVisibility(View.VISIBLE);
			stage += 1;
			instrImage.setImageResource(R.drawable.icon_double);
			instrName.setText(getString(R.string.double_tap));
			instrLabel.setText(getString(R.string.tap_twice));
		} else if (stage == 1) {
			editorPrefs.putBoolean("double", true);
			doubleTapContainer.setVisibility(View.VISIBLE);
			stage += 1;
			instrImage.setImageResource(R.drawable.icon_long);
			instrLabel.setText(getString(R.string.press_and_hold));
			instrName.setText(getString(R.string.long_press));
		} else if (stage == 2) {
			editorPrefs.putBoolean("long", true);
			longPressContainer.setVisibility(View.VISIBLE);
			stage += 1;
			instrLabel.setText(getString(R.string.swipe_left));
			instrImage.setImageResource(R.drawable.icon_swipe);
			instrName.setText(getString(R.string.swipe_text));
		} else if (stage == 3) {
			stage += 1;
			swipeContainer.setVisibility(View.VISIBLE);
			editorPrefs.putBoolean("swipe", true);
			instrImage.setImageResource(R.drawable.icon_pinch);
			instrLabel.setText(getString(R.string.bring_two_fingers));
			instrName.setText(getString(R.string.pinch_text));
			// From here on test-pad touches go only to the scale detector, so tap, long-press and
			// fling callbacks stop firing for pinch and zoom.
			testPadContainer.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return scaleDetector.onTouchEvent(event);
				}
			});
		} else if (stage == 4) {
			stage += 1;
			pinchLayout.setVisibility(View.VISIBLE);
			editorPrefs.putBoolean("pinch", true);
			instrImage.setImageResource(R.drawable.icon_zoom);
			instrLabel.setText(getString(R.string.take_2_fingers));
			instrName.setText(getString(R.string.zoom_text));
		} else if (stage == 5) {
			editorPrefs.putBoolean("zoom", true);
			zoomLayout.setVisibility(View.VISIBLE);
			instrLabel.setText(getString(R.string.done));
			instrName.setText(getString(R.string.done));
			// The run is complete: stage and all guards reset and the calibrate button works
			// again. The test pad keeps the scale listener until calibrate installs the gesture
			// listener again.
			stage = 0;
			testPadContainer.setOnClickListener(null);
			singleTapDone = false;
			doubleTapDone = false;
			longPressDone = false;
			swipeDone = false;
			pinchDone = false;
			zoomDone = false;
			calibrateButton.setEnabled(true);
			instrName.setText(getString(R.string.single_tap));
			instrLabel.setText(getString(R.string.tap_once));
			instructionContainer.setVisibility(View.GONE);
			instrImage.setImageResource(R.drawable.icon_single);
			clickHint.setText(getString(R.string.calib_success));
			clickHint.setVisibility(View.VISIBLE);
			calibrateButton.setText(getString(R.string.calibrate));
			showInterstitialAd();
			showSuccessDialog();
		}
		// Applied after every branch so progress survives a restart even if the run is abandoned
		// midway.
		editorPrefs.apply();
		waitLayout.setVisibility(View.GONE);
		// After stage 5 the instructions stay hidden and the success hint is shown instead.
		if (stage != 0) {
			instructionContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called when a gesture is accepted: it swaps the instructions for the wait text and hides the
	 * previous accuracy until the new final sample.
	 */
	public void hideInstructions() {
		instructionContainer.setVisibility(View.GONE);
		waitLayout.setVisibility(View.VISIBLE);
		accuracyText.setVisibility(View.INVISIBLE);
		accuracyPending = false;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		try {
			// Exceptions such as a missing action bar are ignored, and the default colour stays.
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		} catch (Exception e) {
			// nothing to do
		}

		bindViews();
		setupAds();
		restoreProgress();
		adsInitListener = new AdsInitListener(this);
		purchaseListener = new PurchaseListener(this);
		// Pending purchases are enabled on the client; onPurchaseCompleted acts only on purchases
		// already in the PURCHASED state.
		billingClient = BillingClient.newBuilder(this).setListener(purchaseListener)
				.enablePendingPurchases().build();
		billingConnectionListener = new BillingConnectionListener(this, billingClient);
		MobileAds.initialize(this, adsInitListener);
		billingClient.startConnection(billingConnectionListener);
	}

	/**
	 * Tries the store app URI first, then the web URL, and shows a toast if neither can be opened.
	 */
	public void rateApp() {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=tortatec.apps.touchscreencalibration"));
		try {
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
						"http://play.google.com/store/apps/details?id=tortatec.apps.touchscreencalibration")));
			} catch (ActivityNotFoundException e2) {
				Toast.makeText(this, "Operation failed. Please try again later.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onAdsRemoved() {
		adsEnabled = false;
		adView.setEnabled(false);
		adView.setVisibility(View.INVISIBLE);
		adsRemoved = true;
		// Rebuilds the options menu, so onCreateOptionsMenu hides the remove-ads entry.
		this.invalidateOptionsMenu();
	}

	/**
	 * A purchase is acknowledged only when the client is connected and the purchase is completed;
	 * pending purchases and a disconnected client leave ads on.
	 */
	@Override
	public void onPurchaseCompleted(Purchase purchase) {
		// Make sure to acknowledge the purchase if it hasn't already been acknowledged.
		if (billingClient != null && billingClient.isReady()
				&& purchase.getPurchaseState()
				== Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
			AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
					.setPurchaseToken(purchase.getPurchaseToken()).build();
			billingClient.acknowledgePurchase(
					acknowledgePurchaseParams,
					new AcknowledgePurchaseResponseListener() {
						@Override
						public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
							// Ads are removed only when the acknowledgement listener reports OK. An
							// already-acknowledged purchase skips this path.
							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								onAdsRemoved();
							}
						}
					});
		}
	}

	@Override
	public void setupAds() {
		// Test device IDs must be registered before any ad request is built, so they are set ahead
		// of both loads.
		List<String> testDeviceIds = Arrays.asList("YOUR_TEST_DEVICE_ID");
		MobileAds.setRequestConfiguration(
				new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		loadInterstitialAd();
	}

	@Override
	public Boolean areAdsRemoved() {
		return !adsEnabled;
	}

	@Override
	public void onClick(View clickedView) {
		// Starts a new run: it clears saved progress, hides the result rows while keeping their
		// space, and routes test-pad touches to the gesture detector.
		if (clickedView.getId() == R.id.calibrate) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.remove("single");
			prefsEditor.remove("double");
			prefsEditor.remove("long");
			prefsEditor.remove("swipe");
			prefsEditor.remove("pinch");
			prefsEditor.remove("zoom");
			prefsEditor.apply();
			singleTapContainer.setVisibility(View.INVISIBLE);
			doubleTapContainer.setVisibility(View.INVISIBLE);
			longPressContainer.setVisibility(View.INVISIBLE);
			swipeContainer.setVisibility(View.INVISIBLE);
			pinchLayout.setVisibility(View.INVISIBLE);
			zoomLayout.setVisibility(View.INVISIBLE);
			testPadContainer.setOnClickListener(this);
			// Returning the detector's result lets a plain tap it doesn't consume fall through to
			// the view, which performs the click used for stage 0. onSingleTapUp has already
			// stored the position for that same tap.
			testPadContainer
					.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							return gestureDetector.onTouchEvent(event);
						}
					});
			calibrateButton.setEnabled(false);
			clickHint.setVisibility(View.GONE);
			instructionContainer.setVisibility(View.VISIBLE);
		}
		// Stage 0 is completed by the test pad's click, not by a gesture callback.
		if (clickedView.getId() == R.id.testPadContainer && stage == 0
				&& !singleTapDone) {
			singleTapDone = true;
			Log.d("mytags", "single tap");
			hideInstructions();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					runSamples();
					mainHandler.post(new Runnable() {@Override public void run() { advanceStage(); } });
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Reads adsRemoved, which onAdsRemoved sets before it invalidates the menu.
		if (adsRemoved) {
			menu.findItem(R.id.remove_ads).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		// Consumes all events within the double tap so they don't fall through to the view's click
		// handling.
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		if (stage == 1 && !doubleTapDone) {
			doubleTapDone = true;
			Log.d("mytags", "double tap");
			recordTouch(event);
			hideInstructions();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					runSamples();
					mainHandler.post(new Runnable() {@Override public void run() { advanceStage(); } });
				}
			});

		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		// This runs only while the detector is fed events, that is, before stage 3 switches to the
		// scale listener.
		if (stage == 2 && !longPressDone) {
			longPressDone = true;
			Log.d("mytags", "long press");
			recordTouch(event);
			hideInstructions();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					runSamples();
					mainHandler.post(new Runnable() {@Override public void run() { advanceStage(); } });
				}
			});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.rate) {
			rateApp();
			return true;
		}
		if (id == R.id.memorycleaner) {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=tortatec.apps.quickcleanfree"));
			try {
				startActivity(marketIntent);
			} catch (ActivityNotFoundException e) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=tortatec.apps.quickcleanfree")));
				} catch (ActivityNotFoundException e2) {
					Toast.makeText(this, "Operation failed. Please try again later.",
							Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}
		// The remove-ads branch doesn't return true, so it falls through to the superclass call.
		if (id == R.id.remove_ads) {
			launchPurchase();
		} else if (id == R.id.share) {
			shareApp();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		// empty implementation
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		recordTouch(event);
		return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// Returning false here is what lets an ordinary tap reach the test pad's click listener.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX,
			float velocityY) {
		// Accepts a fling in any direction and at any speed; its starting point becomes the
		// sampled position.
		if (stage == 3 && !swipeDone) {
			swipeDone = true;
			Log.d("mytags", "swipe");
			recordTouch(startEvent);
			hideInstructions();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					runSamples();
					mainHandler.post(new Runnable() {@Override public void run() { advanceStage(); } });
				}
			});

		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
}
