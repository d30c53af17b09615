package tortatec.apps.touchscreencalibration.listeners;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import tortatec.apps.touchscreencalibration.AdsStateListener;

/**
 * Hands each purchase of a successful purchase flow on to be acknowledged. Any other result, such
 * as a cancelled flow, changes nothing.
 */
public class PurchaseListener implements PurchasesUpdatedListener {
	private final AdsStateListener adsStateListener;

	public PurchaseListener(AdsStateListener adsStateListener) {
		this.adsStateListener = adsStateListener;
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				adsStateListener.onPurchaseCompleted(purchase);
			}
		}
	}
}
