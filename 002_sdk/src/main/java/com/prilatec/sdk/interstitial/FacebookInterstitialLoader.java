/*
 * Loads one Facebook interstitial for the entry's ad code and forwards its load and error events
 * to the BaseInterstitial callback. The listener is attached before loadAd. showInterstitial shows
 * the ad whenever facebookAd has been created.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFetcher;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Facebook interstitial loader
 */
public class FacebookInterstitialLoader {
    private BaseInterstitial callback;
	private InterstitialAd facebookAd;
	private boolean showOnLoad = false;
	public String loadInterstitial(BaseInterstitial callback, final AdEntry entry, boolean showOnLoad){
		this.callback = callback;
		this.showOnLoad = showOnLoad;
		try{
			facebookAd = new InterstitialAd(callback.getContext(), entry.getAdcode());
			facebookAd.setAdListener(new InterstitialAdListener() {
				// Displayed and dismissed events are only logged, and no onAdClosed is sent to the
				// callback.
				@Override
				public void onInterstitialDisplayed(Ad ad) {
					AdFetcher.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "onInterstitialDisplayed : "+ad);
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					AdFetcher.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "onInterstitialDismissed : "+ad);
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					AdFetcher.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "onError : "+adError.getErrorMessage());
                    // The callback receives this network's fixed id; the AdError message appears
                    // only in the log.
                    FacebookInterstitialLoader.this.callback.onAdFailed("9868ea6b-5afd-11e7-8214-02c31b446301");
				}

				@Override
				public void onAdLoaded(Ad ad) {
					AdFetcher.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "onAdLoaded");
                    // A successful load is reported here as onAdLoaded and never as onAdReady.
                    FacebookInterstitialLoader.this.callback.onAdLoaded();
					AdFetcher.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "Imp call result : 200");
				}

				@Override
				public void onAdClicked(Ad ad) {
				}

				@Override
				public void onLoggingImpression(Ad ad) {
				}
			});
			facebookAd.loadAd();
		}catch (Exception e){
			// Exceptions from creating the ad, attaching the listener or starting loadAd are
			// reported once through onAdFailed, and the same id is returned either way.
			AdFetcher.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "Exception loadInterstitial");
            this.callback.onAdFailed("9868ea6b-5afd-11e7-8214-02c31b446301");
		}
		return "9868ea6b-5afd-11e7-8214-02c31b446301";
	}

	/**
	 * facebookAd is assigned before loadAd, so it can be non-null while no ad has loaded yet; no
	 * readiness check is made.
	 */
	public void showInterstitial(){
		if(facebookAd != null)
			facebookAd.show();
	}
}
