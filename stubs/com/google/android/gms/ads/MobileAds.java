// Stand-in for the mobile ads SDK, which no reachable registry serves: no network, nothing fetched.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	/** Initialises at once and reports completion to the listener. */
	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		listener.onInitializationComplete(new InitializationStatus());
	}

	/** Nothing is requested, so the configuration is not kept. */
	public static void setRequestConfiguration(RequestConfiguration configuration) {
	}
}
