/*
 * Requests a Google Mobile Ads interstitial for an AdEntry's ad unit, with a gender code taken
 * from the entry. Load, failure and close events go to a BaseInterstitial through one shared
 * listener field. Show displays the ad only after it reports loaded.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialGoogle {

	private BaseInterstitial mInterstitial;
	private boolean bDirect = false;
	private InterstitialAd GoogleInterstitial = null;
	private AdEntry adEntry = null;

	public String loadInterstitial(BaseInterstitial Interstitial, AdEntry adinfo, boolean direct) {
		try {
			mInterstitial = Interstitial;
			bDirect = direct;
			adEntry =  adinfo;
			// Gender code sent in the request: an empty gender leaves 0. A value identical to
			// AdEntry.MALE gives 1, one identical to AdEntry.FEMALE gives 2, and anything else
			// stays 0.
			int gender = 0;
			if (!adinfo.getGender().equals("")) {
				if (adinfo.getGender() == AdEntry.MALE) {
					gender = 1;
				} else if (adinfo.getGender() == AdEntry.FEMALE) {
					gender = 2;
				}
			}
			GoogleInterstitial = new InterstitialAd(mInterstitial.getContext());
			GoogleInterstitial.setAdUnitId(adinfo.getAdcode());
			AdRequest adRequest = new AdRequest.Builder().setGender(gender).build();
			GoogleInterstitial.loadAd(adRequest);
			GoogleInterstitial.setAdListener(interstitialListener);
		} catch (Exception e) {
			Common.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "Exception loadInterstitial");
			mInterstitial.loadFailed("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
		}
		return "41350b05-4415-44b2-8e17-b5fe52d1bd6e";
	}

	/**
	 * This listener is created once per InterstitialGoogle and reused across loads. Its callbacks
	 * read mInterstitial and bDirect when each event fires, so they act on the values from the
	 * most recent loadInterstitial call.
	 */
	private AdListener interstitialListener = new AdListener() {
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			Common.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdClosed");
			// Closing is the only event in this class that reports loadClose to the
			// BaseInterstitial.
			mInterstitial.loadClose();
		}

		@Override
		public void onAdLoaded() {
			Common.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdLoaded");

			if (bDirect)
				mInterstitial.show();
			else
				mInterstitial.loadSucces();

			Common.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "Imp call result : 200");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Common.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdFailedToLoad");
			mInterstitial.loadFailed("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
		}
	};

	public void Show() {
		if (GoogleInterstitial != null && GoogleInterstitial.isLoaded())
			GoogleInterstitial.show();
	}

}
