// Stand-in for the billing library, which no reachable registry serves: no network, no key.
package com.android.billingclient.api;

public class Purchase {

	public static class PurchaseState {
		public static final int PURCHASED = 1;
		public static final int PENDING = 2;
	}

	private final String purchaseToken;
	private final int purchaseState;
	boolean acknowledged;

	public Purchase(String purchaseToken, int purchaseState, boolean acknowledged) {
		this.purchaseToken = purchaseToken;
		this.purchaseState = purchaseState;
		this.acknowledged = acknowledged;
	}

	/** The purchase state, one of PurchaseState. */
	public int getPurchaseState() {
		return purchaseState;
	}

	/** The purchase token. */
	public String getPurchaseToken() {
		return purchaseToken;
	}

	/** Whether the purchase is acknowledged. */
	public boolean isAcknowledged() {
		return acknowledged;
	}
}
