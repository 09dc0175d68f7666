/*
 * Loads one MobFox interstitial for the entry's inventory hash and forwards its loaded, failed and
 * closed events to the BaseInterstitial callback. The listener is set before the hash and the load
 * call. showInterstitial displays the ad only once the SDK reports isReady.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFetcher;
import com.mobfox.sdk.interstitialads.InterstitialAd;
import com.mobfox.sdk.interstitialads.InterstitialAdListener;

/**
 * MobFox interstitial loader
 */
public class MobFoxInterstitialLoader {
    private BaseInterstitial callback;
	private InterstitialAd mobFoxAd;
	private boolean showOnLoad = false;
	public String loadInterstitial(BaseInterstitial callback, final AdEntry entry, boolean showOnLoad){
		this.callback = callback;
		this.showOnLoad = showOnLoad;
		try{
			mobFoxAd = new InterstitialAd(callback.getContext());
			mobFoxAd.setListener(new InterstitialAdListener() {
				public void onInterstitialLoaded(final InterstitialAd inter) {
					AdFetcher.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialLoaded()");
					// Every successful load is reported as onAdLoaded, and this loader does not
					// use onAdReady.
					MobFoxInterstitialLoader.this.callback.onAdLoaded();
				}

				public void onInterstitialFailed(final InterstitialAd inter, final Exception e) {
					// The exception message goes only to the log; the callback receives this
					// network's fixed id.
					AdFetcher.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialFailed()" + e.getMessage());
					MobFoxInterstitialLoader.this.callback.onAdFailed("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
				}

				public void onInterstitialClosed(final InterstitialAd inter) {
					AdFetcher.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialClosed()");
					MobFoxInterstitialLoader.this.callback.onAdClosed();
				}

				// Finished, clicked and shown events are only logged.
				public void onInterstitialFinished() {
					AdFetcher.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialFinished()");
				}

				public void onInterstitialClicked(final InterstitialAd inter) {
					AdFetcher.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialClicked()");
				}
	
				public void onInterstitialShown(final InterstitialAd inter) {
	                AdFetcher.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialShown()");
				}
			});
			mobFoxAd.setInventoryHash(entry.getAdcode());
			mobFoxAd.load();
		}catch (Exception e){
			// Exceptions from creating the ad, configuring it or starting the load are reported
			// once through onAdFailed, and the fixed id is returned either way.
			AdFetcher.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "Exception loadInterstitial");
		    this.callback.onAdFailed("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
		}
		return "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5";
	}

	public void showInterstitial(){
		if(mobFoxAd != null && mobFoxAd.isReady()){
			mobFoxAd.show();
		}
	}
}
