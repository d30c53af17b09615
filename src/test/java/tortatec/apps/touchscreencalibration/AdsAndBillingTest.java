/*
 * Checks in Robolectric how the activity's ads follow billing. A paid, owned purchase gets
 * acknowledged and hides both the banner and the remove-ads item, while cancelled, pending or
 * unowned purchases leave ads on. Tests put purchases into the static
 * BillingClient.OWNED_PURCHASES list, which answers both purchase queries and acknowledgements, so
 * the list is emptied after every test.
 */
package tortatec.apps.touchscreencalibration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import tortatec.apps.touchscreencalibration.listeners.AdsInitListener;
import tortatec.apps.touchscreencalibration.listeners.PurchaseListener;

@RunWith(RobolectricTestRunner.class)
public class AdsAndBillingTest {

	@After
	public void forgetPurchases() {
		// The list is static and outlives each test, so without this a purchase added in one test
		// would remove ads in the next.
		BillingClient.OWNED_PURCHASES.clear();
	}

	private static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs what start-up posted to the main looper before any assert looks at it.
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private static boolean removeAdsOffered(MainActivity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu.findItem(R.id.remove_ads).isVisible();
	}

	/** Hands the purchase to the app's purchases-updated listener, as a finished flow would. */
	private static void purchaseFlowEnds(MainActivity activity, int responseCode, Purchase purchase) {
		new PurchaseListener(activity).onPurchasesUpdated(new BillingResult(responseCode),
				Collections.singletonList(purchase));
	}

	@Test
	public void interstitialIsShownOnceAndNoneAfterAdsAreRemoved() {
		MainActivity activity = start();
		assertNotNull(activity.interstitialAd);
		// Showing uses up the interstitial, and a repeated init completion loads a new one because
		// ads are not removed yet.
		activity.showInterstitialAd();
		assertNull(activity.interstitialAd);
		new AdsInitListener(activity).onInitializationComplete(null);
		assertNotNull(activity.interstitialAd);

		activity.onAdsRemoved();
		assertEquals(View.INVISIBLE, activity.adView.getVisibility());
		activity.showInterstitialAd();
		// Once ads are removed, showing leaves the ad in place instead of using it up.
		assertNotNull(activity.interstitialAd);
		// Clearing the field shows that a later init no longer loads an ad, because
		// AdsInitListener skips setupAds once areAdsRemoved is true.
		activity.interstitialAd = null;
		new AdsInitListener(activity).onInitializationComplete(null);
		assertNull(activity.interstitialAd);
	}

	@Test
	public void removeAdsStaysUnpaidUntilAPurchaseIsAcknowledged() {
		MainActivity activity = start();
		// The billing client posts a USER_CANCELED result for the flow, so after idling no toast
		// appears and ads stay on.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.remove_ads));
		shadowOf(getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		assertTrue(removeAdsOffered(activity));

		Purchase purchase = new Purchase("token-1", Purchase.PurchaseState.PURCHASED, false);
		// The purchase must be owned, because acknowledgePurchase answers ITEM_NOT_OWNED for any
		// token not in the list.
		BillingClient.OWNED_PURCHASES.add(purchase);
		purchaseFlowEnds(activity, BillingClient.BillingResponseCode.OK, purchase);
		assertTrue(purchase.isAcknowledged());
		assertEquals(View.INVISIBLE, activity.adView.getVisibility());
		assertFalse(removeAdsOffered(activity));
	}

	@Test
	public void ownedPurchasesRemoveAdsOnceBillingConnects() {
		BillingClient.OWNED_PURCHASES.add(new Purchase("token-1", Purchase.PurchaseState.PURCHASED, true));
		// startConnection reports OK at once and the query returns this acknowledged purchase, so
		// ads are already off when start returns.
		assertEquals(View.INVISIBLE, start().adView.getVisibility());

		BillingClient.OWNED_PURCHASES.clear();
		Purchase unacknowledged = new Purchase("token-2", Purchase.PurchaseState.PURCHASED, false);
		BillingClient.OWNED_PURCHASES.add(unacknowledged);
		// An owned but unacknowledged purchase is acknowledged at connection, which both marks it
		// and removes ads.
		assertEquals(View.INVISIBLE, start().adView.getVisibility());
		assertTrue(unacknowledged.isAcknowledged());
	}

	@Test
	public void failedPendingOrRefusedPurchasesLeaveAdsOn() {
		MainActivity activity = start();
		Purchase owned = new Purchase("token-1", Purchase.PurchaseState.PURCHASED, false);
		Purchase pending = new Purchase("token-2", Purchase.PurchaseState.PENDING, false);
		BillingClient.OWNED_PURCHASES.add(owned);
		BillingClient.OWNED_PURCHASES.add(pending);
		// PurchaseListener ignores a cancelled result even when it carries a purchase. The pending
		// purchase does reach the activity under OK, yet it stays unacknowledged.
		purchaseFlowEnds(activity, BillingClient.BillingResponseCode.USER_CANCELED, owned);
		purchaseFlowEnds(activity, BillingClient.BillingResponseCode.OK, pending);
		assertFalse(owned.isAcknowledged());
		assertFalse(pending.isAcknowledged());
		assertEquals(View.VISIBLE, activity.adView.getVisibility());

		// This token is not in OWNED_PURCHASES, so acknowledging it gets ITEM_NOT_OWNED and
		// remove-ads is still offered.
		purchaseFlowEnds(activity, BillingClient.BillingResponseCode.OK,
				new Purchase("not-owned", Purchase.PurchaseState.PURCHASED, false));
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		assertTrue(removeAdsOffered(activity));
	}
}
