// Stand-in for the billing library, which no reachable registry serves: no network, no key.
package com.android.billingclient.api;

public class SkuDetails {
	private final String sku;

	SkuDetails(String sku) {
		this.sku = sku;
	}

	/** The product id. */
	public String getSku() {
		return sku;
	}
}
