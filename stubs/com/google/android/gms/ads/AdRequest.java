// Stand-in for the mobile ads SDK, which no reachable registry serves: no network, nothing fetched.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		/** Builds the request. */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
