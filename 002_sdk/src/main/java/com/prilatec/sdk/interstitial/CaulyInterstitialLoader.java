/*
 * Requests a Cauly interstitial for the entry's ad code and turns the SDK's listener events into
 * BaseInterstitial callbacks. Only an Activity context can host the request, so loadInterstitial
 * checks for one first. The listener uses the callback and showOnLoad flag saved before the
 * request when the ad arrives. When a chargeable ad is received, the ad object handed to the
 * listener replaces caulyAd, and showInterstitial shows whatever caulyAd holds without a readiness
 * check.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFetcher;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;

/**
 * Cauly interstitial loader
 */
public class CaulyInterstitialLoader {
    private BaseInterstitial callback;
	private CaulyInterstitialAd caulyAd;
	private boolean showOnLoad = false;
	private AdEntry entry = null;
	/**
	 * Returns the network's fixed id whether or not the request was made; a non-Activity context
	 * sends no request and reports onAdFailed.
	 */
	public String loadInterstitial(BaseInterstitial callback, final AdEntry entry, boolean showOnLoad){
		this.callback = callback;
		this.showOnLoad = showOnLoad;
		this.entry = entry;
		try{
			if(callback.getContext() instanceof Activity){
				// Targeting is fixed to all ages and all genders; only the ad code comes from the
				// entry.
				CaulyAdInfo info = new CaulyAdInfoBuilder(entry.getAdcode()).age("all").gender("all").build();
				caulyAd = new CaulyInterstitialAd();
				caulyAd.setAdInfo(info);
				caulyAd.setInterstialAdListener(listener);
				caulyAd.requestInterstitialAd((Activity)callback.getContext());
			}else{
				this.callback.onAdFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
			}
		}catch (Exception e){
			AdFetcher.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "Exception loadInterstitial");
            this.callback.onAdFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
		}
		return "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63";
	}

	/**
	 * Unlike the loaders that check readiness, this checks only for null, and caulyAd is set as
	 * soon as a request starts.
	 */
	public void showInterstitial(){
		if(caulyAd != null)
			caulyAd.show();
	}

	CaulyInterstitialAdListener listener = new CaulyInterstitialAdListener(){

		@Override
		public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean isChargeableAd) {
			// A non-chargeable ad is reported as a failure and is never stored in caulyAd. Only a
			// chargeable ad leads to onAdLoaded or onAdReady.
			if(!isChargeableAd){
				AdFetcher.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "InterstitialCauly free interstitial AD received.");
                callback.onAdFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
			}else{
				AdFetcher.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "normal interstitial AD received.");
                caulyAd = caulyInterstitialAd;
                if(showOnLoad){
                    callback.onAdLoaded();
                }else{
                    callback.onAdReady();
                }
			}
			AdFetcher.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "Imp call result : 200");
		}

		@Override
		public void onLeaveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
			AdFetcher.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "onLeaveInterstitialAd");
		}

		@Override
		public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int errorCode, String errorMessage) {
			AdFetcher.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "onFailedToReceiveInterstitialAd");
            callback.onAdFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
		}

		// Closing maps to callback.onAdClosed, while leaving the ad is only logged.
		@Override
		public void onClosedInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
			AdFetcher.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "onClosedInterstitialAd");
            callback.onAdClosed();
		}
	};
}
