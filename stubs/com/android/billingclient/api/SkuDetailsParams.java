// Stand-in for the billing library, which no reachable registry serves: no network, no key.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
	final List<String> skus;

	SkuDetailsParams(List<String> skus) {
		this.skus = skus;
	}

	/** A new builder. */
	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private List<String> skus;

		public Builder setSkusList(List<String> skus) {
			this.skus = skus;
			return this;
		}

		public Builder setType(String type) {
			return this;
		}

		/** Builds the params. */
		public SkuDetailsParams build() {
			return new SkuDetailsParams(skus);
		}
	}
}
