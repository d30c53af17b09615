package tortatec.apps.touchscreencalibration;

import com.android.billingclient.api.Purchase;

/**
 * What the ads and billing listeners need from the activity.
 */
public interface AdsStateListener {

	/** Hides the banner and the remove-ads menu item, and stops interstitials. */
	void onAdsRemoved();

	/** Acknowledges a purchase that is not yet acknowledged; ads go once that succeeds. */
	void onPurchaseCompleted(Purchase purchase);

	/** Loads the banner and an interstitial. */
	void setupAds();

	/** True only once ads have been removed. */
	Boolean areAdsRemoved();
}
