// Stand-in for the mobile ads SDK, which no reachable registry serves: no network, nothing fetched.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
	private final List<String> testDeviceIds;

	RequestConfiguration(List<String> testDeviceIds) {
		this.testDeviceIds = testDeviceIds;
	}

	public static class Builder {
		private List<String> testDeviceIds;

		public Builder setTestDeviceIds(List<String> ids) {
			testDeviceIds = ids;
			return this;
		}

		/** Builds the configuration. */
		public RequestConfiguration a() {
			return new RequestConfiguration(testDeviceIds);
		}
	}
}
