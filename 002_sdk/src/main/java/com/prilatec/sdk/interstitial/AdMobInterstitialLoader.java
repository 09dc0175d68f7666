/*
 * Loads one interstitial through the Google Mobile Ads InterstitialAd. It maps the entry's gender
 * into the ad request and passes load, failure and close events to the BaseInterstitial callback.
 * loadInterstitial keeps the callback and showOnLoad in fields that adListener reads when the SDK
 * reports back. showInterstitial displays the ad only once isLoaded is true.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFetcher;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob interstitial loader
 */
public class AdMobInterstitialLoader {
    private BaseInterstitial callback;
    private InterstitialAd adMobInterstitial = null;
	private boolean showOnLoad = false;
	private AdEntry entry = null;
	public String loadInterstitial(BaseInterstitial callback, final AdEntry entry, boolean showOnLoad) {
		try {
			this.callback = callback;
			this.showOnLoad = showOnLoad;
			this.entry = entry;
			// gender stays 0 unless the entry's gender is one of the two AdEntry constants, and
			// the result goes to setGender as it is.
			int gender = 0;
			if (!entry.getGender().equals("")) {
				if (entry.getGender() == AdEntry.MALE) {
					gender = AdRequest.GENDER_MALE;
				} else if (entry.getGender() == AdEntry.FEMALE) {
					gender = AdRequest.GENDER_FEMALE;
				}
			}

			adMobInterstitial = new InterstitialAd(callback.getContext());
			adMobInterstitial.setAdUnitId(entry.getAdcode());
			AdRequest adRequest = new AdRequest.Builder().setGender(gender).build();
			adMobInterstitial.loadAd(adRequest);

			adMobInterstitial.setAdListener(adListener);
		} catch (Exception e) {
			// Any exception while building or requesting the ad is reported through onAdFailed
			// with this network's id, the same id that is returned.
			AdFetcher.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "Exception loadInterstitial");
            this.callback.onAdFailed("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
		}
		return "41350b05-4415-44b2-8e17-b5fe52d1bd6e";
	}

	public void showInterstitial(){
		if(adMobInterstitial != null && adMobInterstitial.isLoaded()){
			adMobInterstitial.show();
		}
	}

	private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            AdFetcher.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdLoaded");
            // With showOnLoad the caller gets onAdLoaded and displays at once; otherwise it gets
            // onAdReady and keeps the ad for a later showInterstitial.
            if(showOnLoad) {
                callback.onAdLoaded();
            }else{
                callback.onAdReady();
            }
            AdFetcher.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "Imp call result : 200");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            AdFetcher.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdFailedToLoad");
            callback.onAdFailed("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
        }

		@Override
		public void onAdClosed() {
			super.onAdClosed();
			AdFetcher.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdClosed");
            callback.onAdClosed();
		}
	};
}
