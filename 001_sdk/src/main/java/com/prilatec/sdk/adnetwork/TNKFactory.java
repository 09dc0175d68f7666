/*
 * Loads one interstitial through static TnkSession calls. It sets up the session with the adcode,
 * adds age and gender when given, and prepares an ad whose listener reports to mInterstitial. It
 * then requests display right away.
 */
package com.prilatec.sdk.adnetwork;

import android.app.Activity;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BaseInterstitial;
import com.prilatec.sdk.Common;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkCode;
import com.tnkfactory.ad.TnkSession;


public class TNKFactory {
	private BaseInterstitial mInterstitial;
	/**
	 * Read in onShow as TNKFactory.this.bDirect, since inside loadInterstitial the parameter of
	 * the same name hides it.
	 */
	private boolean bDirect = false;

	public int loadInterstitial(BaseInterstitial inter, Activity mAct, AdEntry adinfo, boolean bDirect) {
		mInterstitial = inter;
		this.bDirect = bDirect;
		
		TnkSession.initInstance(mAct, adinfo.getAdcode());
		if (adinfo.getAge() > 0)
			TnkSession.setUserAge(mAct, adinfo.getAge());
		
		if (!adinfo.getGender().equals("")) {
			if (adinfo.getGender().equals(AdEntry.MALE)) 
				TnkSession.setUserGender(mAct, TnkCode.MALE);
			else if (adinfo.getGender().equals(AdEntry.FEMALE)) 
				TnkSession.setUserGender(mAct, TnkCode.FEMALE);
		}
		
		
		TnkSession.prepareInterstitialAd(mAct, "__tnk_cpc__", new TnkAdListener() {
			
			@Override
			public void onShow() {
				Common.write_Log(919, "onShow");
				
				// Success, or a direct show, is reported on onShow, not onLoad, which is only
				// logged.
				if(TNKFactory.this.bDirect)
					mInterstitial.show();
				else
					mInterstitial.loadSucces();
			}
			
			@Override
			public void onClose(int type) {
				Common.write_Log(919, "onClose");
				
				mInterstitial.loadClose();
			}
			
			@Override
			public void onLoad() {
				Common.write_Log(919, "onLoad");
			}
			
			@Override
			public void onFailure(int errCode) {
				Common.write_Log(919, "onFailure"+String.valueOf(errCode));
				
				mInterstitial.loadFailed(String.valueOf(919));
			}
		});
		
		// Called right after prepareInterstitialAd, without waiting for onLoad.
		TnkSession.showInterstitialAd(mAct);
		
		// Returned before any callback; results arrive later through the listener.
		return 919;
	}
	
}
