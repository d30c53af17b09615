package tortatec.apps.touchscreencalibration.listeners;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import tortatec.apps.touchscreencalibration.AdsStateListener;

/**
 * Loads the ads once the ads SDK has finished initialising, unless ads have been removed.
 */
public class AdsInitListener implements OnInitializationCompleteListener {
	private final AdsStateListener adsStateListener;

	public AdsInitListener(AdsStateListener adsStateListener) {
		this.adsStateListener = adsStateListener;
	}

	@Override
	public void onInitializationComplete(InitializationStatus initializationStatus) {
		if (!adsStateListener.areAdsRemoved()) {
			adsStateListener.setupAds();
		}
	}
}
