// Stand-in for the mobile ads SDK, which no reachable registry serves: no network, nothing fetched.
// The banner is a plain grey box, sized by the layout.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	/** Fetches nothing: the grey box is the banner. */
	public void loadAd(AdRequest request) {
	}
}
