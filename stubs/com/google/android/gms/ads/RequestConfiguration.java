// Stand-in for the mobile ads SDK, which no reachable registry serves: no network, nothing fetched.
// No ad is requested, so the test device ids are not needed.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

	public static class Builder {
		public Builder setTestDeviceIds(List<String> ids) {
			return this;
		}

		/** Builds the configuration. */
		public RequestConfiguration build() {
			return new RequestConfiguration();
		}
	}
}
