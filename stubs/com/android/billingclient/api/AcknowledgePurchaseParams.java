// Stand-in for the billing library, which no reachable registry serves: no network, no key.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
	final String purchaseToken;

	AcknowledgePurchaseParams(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	/** A new builder. */
	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private String purchaseToken;

		public Builder setPurchaseToken(String purchaseToken) {
			this.purchaseToken = purchaseToken;
			return this;
		}

		/** Builds the params. */
		public AcknowledgePurchaseParams build() {
			return new AcknowledgePurchaseParams(purchaseToken);
		}
	}
}
