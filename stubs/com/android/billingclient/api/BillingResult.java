// Stand-in for the billing library, which no reachable registry serves: no network, no key.
package com.android.billingclient.api;

public class BillingResult {
	private final int responseCode;

	public BillingResult(int responseCode) {
		this.responseCode = responseCode;
	}

	/** The response code; BillingClient.BillingResponseCode.OK is 0. */
	public int getResponseCode() {
		return responseCode;
	}
}
