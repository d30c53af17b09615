// Stand-in for AndroidX AppCompat's ActionBar: wraps the platform action bar.
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;

public class ActionBar {
	private final android.app.ActionBar platformBar;

	ActionBar(android.app.ActionBar platformBar) {
		this.platformBar = platformBar;
	}

	/** Sets the bar's background. */
	public void setBackgroundDrawable(Drawable background) {
		platformBar.setBackgroundDrawable(background);
	}
}
