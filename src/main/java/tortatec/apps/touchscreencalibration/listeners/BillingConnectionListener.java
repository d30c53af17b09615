/*
 * Restores earlier purchases once billing is set up. On an OK setup it queries the owned in-app
 * purchases and hands each one to the activity: an acknowledged purchase goes straight to ad
 * removal, and any other goes to acknowledgement. The listener keeps the activity and the client
 * it was built with. A failed setup ends the call, and a disconnect is only logged.
 */
package tortatec.apps.touchscreencalibration.listeners;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import tortatec.apps.touchscreencalibration.AdsStateListener;

/**
 * Once billing connects, restores an earlier purchase: an acknowledged one removes ads at once, one
 * not yet acknowledged is acknowledged first.
 */
public class BillingConnectionListener implements BillingClientStateListener {
	private final AdsStateListener adsStateListener;
	private final BillingClient billingClient;

	public BillingConnectionListener(AdsStateListener adsStateListener, BillingClient billingClient) {
		this.adsStateListener = adsStateListener;
		this.billingClient = billingClient;
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		// Any code but OK leaves ads as they are, and no query is made.
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			return;
		}
		billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
				// Runs once per owned purchase, so an empty list changes nothing, and several
				// acknowledged purchases call onAdsRemoved more than once.
				for (Purchase purchase : purchases) {
					if (purchase.isAcknowledged()) {
						adsStateListener.onAdsRemoved();
					} else {
						adsStateListener.onPurchaseCompleted(purchase);
					}
				}
			}
		});
	}

	@Override
	public void onBillingServiceDisconnected() {
		Log.d("billing", "billing service disconnected");
	}
}
