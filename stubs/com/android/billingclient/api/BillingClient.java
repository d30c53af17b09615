// Stand-in for the billing library, which no reachable registry serves: no network, no key.
// It answers unpaid: a purchase flow always ends cancelled, and the store owns no purchase unless a
// test adds one to OWNED_PURCHASES itself.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

	public static class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_NOT_OWNED = 8;
	}

	/** The in-app purchases the user owns. Starts empty; nothing but a test's own call adds one. */
	public static final List<Purchase> OWNED_PURCHASES = new ArrayList<>();

	private final PurchasesUpdatedListener purchasesUpdatedListener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean ready;

	BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
		this.purchasesUpdatedListener = purchasesUpdatedListener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/** Enables pending purchases. */
		public Builder enablePendingPurchases() {
			return this;
		}

		/** Builds the client. */
		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	/** Whether the client is connected. */
	public boolean isReady() {
		return ready;
	}

	public void startConnection(BillingClientStateListener listener) {
		ready = true;
		listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	/** Answers one SkuDetails for each requested id. */
	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
		List<SkuDetails> details = new ArrayList<>();
		for (String sku : params.skus) {
			details.add(new SkuDetails(sku));
		}
		listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
	}

	/** Opens the flow, which the user then cancels: no purchase is made. */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				purchasesUpdatedListener.onPurchasesUpdated(
						new BillingResult(BillingResponseCode.USER_CANCELED), null);
			}
		});
		return new BillingResult(BillingResponseCode.OK);
	}

	/** Answers the owned purchases of the given type ("inapp"). */
	public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
		listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK),
				new ArrayList<>(OWNED_PURCHASES));
	}

	/** Acknowledges the owned purchase with the params' token; an error for a token not owned. */
	public void acknowledgePurchase(AcknowledgePurchaseParams params,
			AcknowledgePurchaseResponseListener listener) {
		for (Purchase purchase : OWNED_PURCHASES) {
			if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
				purchase.acknowledged = true;
				listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
				return;
			}
		}
		listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED));
	}
}
