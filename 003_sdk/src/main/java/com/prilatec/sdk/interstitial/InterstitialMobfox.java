/*
 * Wraps a MobFox interstitial. loadInterstitial builds the SDK object, attaches a listener, sets
 * the entry's ad code as the inventory hash and starts loading. Loaded, failed and closed events
 * go to the BaseInterstitial as show or loadSucces, loadFailed and loadClose; finished, clicked
 * and shown are only logged. The host must forward permission results, pause and resume to the
 * three lifecycle methods, which do nothing until a load has created the SDK object. Show displays
 * the ad only once it reports ready.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.mobfox.sdk.interstitialads.InterstitialAd;
import com.mobfox.sdk.interstitialads.InterstitialAdListener;

public class InterstitialMobfox {
	private boolean bDirect = false;
	private BaseInterstitial mInterstitial;
	private InterstitialAd mobfoxInterstitial;

	/**
	 * Always returns this network's id, even when setup throws.
	 */
	public String loadInterstitial(BaseInterstitial Interstitial, AdEntry adinfo, boolean direct) {
		mInterstitial = Interstitial;
		bDirect = direct;

		try {
			mobfoxInterstitial = new InterstitialAd(mInterstitial.getContext());
			mobfoxInterstitial.setListener(new InterstitialAdListener() {

								@Override
								public void onInterstitialLoaded(InterstitialAd interstitial) {
									Common.write_Log("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialLoaded()");
									// With direct set, the ad is shown as soon as it loads;
									// otherwise success is reported and display waits for Show.
									if (bDirect)
										mInterstitial.show();
									else
										mInterstitial.loadSucces();
								}

								@Override
								public void onInterstitialFailed(InterstitialAd interstitial, Exception e) {
									Common.write_Log("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialFailed()" + e.getMessage());
									// The failure is reported with the same key string that
									// loadInterstitial returns.
									mInterstitial.loadFailed("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
								}

								@Override
								public void onInterstitialClosed(InterstitialAd interstitial) {
									Common.write_Log("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialClosed()");
									mInterstitial.loadClose();
								}

								@Override
								public void onInterstitialFinished() {
									Common.write_Log("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialFinished()");
								}

								@Override
								public void onInterstitialClicked(InterstitialAd interstitial) {
									Common.write_Log("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialClicked()");
								}

								@Override
								public void onInterstitialShown(InterstitialAd interstitial) {
									Common.write_Log("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialShown()");
								}
							});

			// The AdEntry's ad code serves as the MobFox inventory hash.
			mobfoxInterstitial.setInventoryHash(adinfo.getAdcode());
			mobfoxInterstitial.load();

		} catch(Exception e) {
			Common.write_Log("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "Exception loadInterstitial");
			mInterstitial.loadFailed("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
		}
		return "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5";
	}

	/**
	 * Passes the host's permission results to the SDK object. Before the first load there is no
	 * object, so the call is ignored.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(mobfoxInterstitial!=null) {
			mobfoxInterstitial.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void onPauseInterstitial(){
		if(mobfoxInterstitial!=null) {
			mobfoxInterstitial.onPause();
		}
	}

	public void onResume(){
		if(mobfoxInterstitial!=null) {
			mobfoxInterstitial.onResume();
		}
	}

	public void Show() {
		if (mobfoxInterstitial != null && mobfoxInterstitial.isReady())
			mobfoxInterstitial.show();
	}
}
