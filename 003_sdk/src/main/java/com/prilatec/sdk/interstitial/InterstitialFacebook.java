/*
 * Loads a com.facebook.ads interstitial for the ad unit in an AdEntry and passes the outcome to a
 * BaseInterstitial. loadInterstitial creates the ad object, attaches a listener and starts the
 * load. The listener calls show or loadSucces on success, or loadFailed on error. Show displays
 * the stored ad later.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialFacebook {
	private BaseInterstitial mInterstitial;
	private InterstitialAd facebookInterstitial;
	private boolean bDirect = false;

	/**
	 * The returned string is the key this class logs under and passes to loadFailed. It is
	 * returned whether or not setup threw.
	 */
	public String loadInterstitial(BaseInterstitial Interstitial, AdEntry adinfo, boolean direct) {
		mInterstitial = Interstitial;
		bDirect = direct;
		try {

			facebookInterstitial = new InterstitialAd(mInterstitial.getContext(), adinfo.getAdcode());
			facebookInterstitial.setAdListener(new InterstitialAdListener() {

				@Override
				public void onInterstitialDisplayed(Ad ad) {
					Common.write_Log("9868ea6b-5afd-11e7-8214-02c31b446301", "onInterstitialDisplayed : " + ad);

				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// Dismissal is only logged; the BaseInterstitial is not told that the ad
					// closed.
					Common.write_Log("9868ea6b-5afd-11e7-8214-02c31b446301", "onInterstitialDismissed : " + ad);
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					Common.write_Log("9868ea6b-5afd-11e7-8214-02c31b446301", "onError : " + adError.getErrorMessage());
					mInterstitial.loadFailed("9868ea6b-5afd-11e7-8214-02c31b446301");
				}

				@Override
				public void onAdLoaded(Ad ad) {
					Common.write_Log("9868ea6b-5afd-11e7-8214-02c31b446301", "onAdLoaded");
					// bDirect is read when the callback fires, so the latest loadInterstitial call
					// decides. When set, the ad is shown at once; otherwise success is reported
					// and display waits for Show.
					if (bDirect)
						mInterstitial.show();
					else
						mInterstitial.loadSucces();
					Common.write_Log("9868ea6b-5afd-11e7-8214-02c31b446301", "Imp call result : 200");
				}


				@Override
				public void onLoggingImpression(Ad ad) {
				}

				@Override
				public void onAdClicked(Ad ad) {
				}

			});
			facebookInterstitial.loadAd();
		} catch (Exception e) {
			Common.write_Log("9868ea6b-5afd-11e7-8214-02c31b446301", "Exception loadInterstitial");
			mInterstitial.loadFailed("9868ea6b-5afd-11e7-8214-02c31b446301");
		}
		return "9868ea6b-5afd-11e7-8214-02c31b446301";
	}

	public void Show() {
		// Only a null check guards this call; the load state is not checked here.
		if (facebookInterstitial != null)
			facebookInterstitial.show();
	}

}
