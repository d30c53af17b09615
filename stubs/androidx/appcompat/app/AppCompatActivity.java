// Stand-in for AndroidX AppCompat's AppCompatActivity, which no reachable registry serves: a plain
// platform Activity with the one member the app calls.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

	/** The activity's action bar, or null when its theme has none. */
	public ActionBar getSupportActionBar() {
		android.app.ActionBar platformBar = getActionBar();
		return platformBar == null ? null : new ActionBar(platformBar);
	}
}
