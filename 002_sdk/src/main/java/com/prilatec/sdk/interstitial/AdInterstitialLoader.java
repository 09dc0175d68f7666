/*
 * Loads one interstitial through the AdInterstitial SDK for a BaseInterstitial caller and passes
 * the SDK's listener events back to it. loadInterstitial stores the callback, the entry and the
 * showOnLoad flag in fields that the listener reads later, so these stores must come before
 * loadAd. The SDK's onAdLoaded becomes either callback.onAdLoaded or callback.onAdReady, and the
 * caller then shows a ready ad through showInterstitial.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFetcher;
import com.skplanet.tad.AdInterstitial;
import com.skplanet.tad.AdInterstitialListener;
import com.skplanet.tad.AdRequest;

/**
 * AdInterstitial interstitial loader
 */
public class AdInterstitialLoader {
    private BaseInterstitial callback;
    private AdInterstitial adInterstitial = null;
	private boolean showOnLoad = false;
	private AdEntry entry = null;
	/**
	 * Returns the same fixed network id whether loading starts or fails. Any exception, including
	 * one thrown during SDK setup, is reported once through onAdFailed with that id.
	 */
	public String loadInterstitial(BaseInterstitial callback, final AdEntry entry, boolean showOnLoad) {
		try {
			this.callback = callback;
			this.showOnLoad = showOnLoad;
			this.entry = entry;
			// With a non-Activity context adInterstitial stays null, so loadAd throws; the inner
			// catch passes it on to the outer one, which reports onAdFailed.
			if (callback.getContext() instanceof Activity) {
				adInterstitial = new AdInterstitial((Activity) callback.getContext());
				adInterstitial.setClientId(entry.getAdcode());
				adInterstitial.setSlotNo(3);
				// Auto-close is turned off in both cases the SDK offers: no interaction, and
				// leaving the application.
				adInterstitial.setAutoCloseWhenNoInteraction(false);
				adInterstitial.setAutoCloseAfterLeaveApplication(false);
				adInterstitial.setListener(this.listener);
			}

			try {
				adInterstitial.loadAd(null);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		} catch (Exception e) {
			AdFetcher.logAdNetwork("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "Exception loadInterstitial");
            this.callback.onAdFailed("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
		}
		return "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c";
	}

	public void showInterstitial(){
		// Does nothing if loading never created the ad or the SDK does not yet report it ready, so
		// an early call has no effect.
		if(adInterstitial != null && adInterstitial.isReady()){
			adInterstitial.showAd();
		}
	}

	private AdInterstitialListener listener = new AdInterstitialListener() {
		public void onAdWillLoad() {
		}

		// The callback gets only the network id; the SDK error code goes only to the log.
		public void onAdFailed(AdRequest.ErrorCode errorCode) {
			AdFetcher.logAdNetwork("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "interstitial onAdFailed " + errorCode);
            callback.onAdFailed("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");

		}

		public void onAdLoaded() {


			AdFetcher.logAdNetwork("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "interstitial onAdLoaded");

            // showOnLoad picks onAdLoaded for immediate display; otherwise onAdReady lets the
            // caller show it later through showInterstitial.
            if (adInterstitial.isReady()) {
                try {
                    if(showOnLoad){
                        callback.onAdLoaded();
                    }else{
                        callback.onAdReady();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

		}

		public void onAdDismissScreen() {

		}

		public void onAdPresentScreen() {
		}

		public void onAdLeaveApplication() {
		}
	};
}
