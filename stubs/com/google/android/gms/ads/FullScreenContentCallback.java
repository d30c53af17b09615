// Stand-in for the mobile ads SDK, which no reachable registry serves: no network, nothing fetched.
package com.google.android.gms.ads;

public class FullScreenContentCallback {
	/** The ad was shown. */
	public void onAdShowedFullScreenContent() {
	}
}
