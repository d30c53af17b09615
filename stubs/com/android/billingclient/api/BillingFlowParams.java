// Stand-in for the billing library, which no reachable registry serves: no network, no key.
package com.android.billingclient.api;

public class BillingFlowParams {

	/** A new builder. */
	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		public Builder setSkuDetails(SkuDetails skuDetails) {
			return this;
		}

		/** Builds the params. */
		public BillingFlowParams build() {
			return new BillingFlowParams();
		}
	}
}
