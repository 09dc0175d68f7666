/*
 * Loads a banner and an interstitial through the com.skplanet.tad SDK and passes their results to
 * a BaseAdView or BaseInterstitial. The two listeners are fields built with the instance and
 * reused by every load. They read mAdview, mInterstitial and bDirect when each callback fires, so
 * a load sets those before calling loadAd. With bDirect true, a loaded interstitial is shown
 * through mInterstitial.show() instead of being reported as loaded. Show() then displays a ready
 * interstitial on request.
 */
package com.prilatec.sdk.adnetwork;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BaseAdView;
import com.prilatec.sdk.BaseInterstitial;
import com.prilatec.sdk.Common;
import com.skplanet.tad.AdInterstitial;
import com.skplanet.tad.AdInterstitialListener;
import com.skplanet.tad.AdListener;
import com.skplanet.tad.AdRequest;
import com.skplanet.tad.AdView;


public class Syrup {
	
	private AdView SyrupAdView;
	private BaseAdView mAdview;
	
	private AdInterstitial SyrupInterstitial;
	private BaseInterstitial mInterstitial;
	
	
	/**
	 * Written by each loadInterstitial call and read in InterstitialListener.onAdLoaded to choose
	 * between showing at once and reporting success.
	 */
	private boolean bDirect = false;
	
	public View loadAdview(BaseAdView adview, Activity mAct, AdEntry adinfo){
		
		mAdview = adview;
		SyrupAdView = new AdView(mAct);
		
		SyrupAdView.setClientId(adinfo.getAdcode());
		SyrupAdView.setSlotNo(2);
		SyrupAdView.setRefreshInterval(0L);
		SyrupAdView.setUseBackFill(false);
		SyrupAdView.setAnimationType(AdView.AnimationType.NONE);
		SyrupAdView.setListener(AdViewListener);
		
		// Full width, height of its content, aligned to the top of the parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		mAdview.addView(SyrupAdView, params);
		
		// An exception from loadAd is only printed: mAdview gets no loadFailed call and the view
		// is still returned.
		try
		{
			SyrupAdView.loadAd(null);
		}catch(Exception e){
			e.printStackTrace();
		}

		return SyrupAdView;
	
	}
	
	public int loadInterstitial(BaseInterstitial inter, Activity mAct, AdEntry adinfo, boolean bDirect) {
		mInterstitial = inter;
		this.bDirect = bDirect;
		
		SyrupInterstitial = new AdInterstitial(mAct);
		SyrupInterstitial.setClientId(adinfo.getAdcode());
		SyrupInterstitial.setSlotNo(3);
		
		SyrupInterstitial.setAutoCloseAfterLeaveApplication(true);
		SyrupInterstitial.setAutoCloseWhenNoInteraction(false);
		
		SyrupInterstitial.setListener(InterstitialListener);
		
		// As with the banner, a throw here is only printed, and 900 is returned either way.
		try
		{
			SyrupInterstitial.loadAd(null);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return 900;
	}
	
	/**
	 * Only loaded, dismissed and failed events reach mAdview; the rest are logged and nothing
	 * more.
	 */
	AdListener AdViewListener = new AdListener() {

		@Override
		public void onAdWillLoad() {
			Common.write_Log(900, "onAdWillLoad");
		}

		@Override
		public void onAdResized() {
			Common.write_Log(900, "onAdResized");
		}

		@Override
		public void onAdResizeClosed() {
			Common.write_Log(900, "onAdResizeClosed");
		}

		@Override
		public void onAdLoaded() {
			Common.write_Log(900, "onAdLoaded");
			mAdview.loadSucces();
		}

		@Override
		public void onAdExpanded() {
			Common.write_Log(900, "onAdExpanded");
		}

		@Override
		public void onAdExpandClosed() {
			Common.write_Log(900, "onAdExpandClosed");
		}

		@Override
		public void onAdDismissScreen() {
			Common.write_Log(900, "onAdDismissScreen");
			
			mAdview.loadClose();
		}

		@Override
		public void onAdLeaveApplication() {
			Common.write_Log(900, "onAdLeaveApplication");
		}

		@Override
		public void onAdPresentScreen() {
			Common.write_Log(900, "onAdPresentScreen");
		}

		@Override
		public void onAdClicked() {
			Common.write_Log(900, "onAdClicked");
		}

		@Override
		public void onAdFailed(AdRequest.ErrorCode errorCode) {
			Common.write_Log(900, "onAdFailed ErrorCode + "+errorCode);
			
			// The SDK error code is logged, while the container always receives the string "900".
			mAdview.loadFailed(String.valueOf(900));
		}
	};
	
	AdInterstitialListener InterstitialListener = new AdInterstitialListener() {

		@Override
		public void onAdWillLoad() {
			Common.write_Log(900, "onAdWillLoad");
		}

		@Override
		public void onAdLoaded() {
			Common.write_Log(900, "onAdLoaded");

			// Direct mode skips loadSucces and shows the ad through mInterstitial right away.
			if(bDirect)
				mInterstitial.show();
			else
				mInterstitial.loadSucces();
		}

		@Override
		public void onAdDismissScreen() {
			Common.write_Log(900, "onAdDismissScreen");
			
			mInterstitial.loadClose();
		}

		@Override
		public void onAdLeaveApplication() {
			Common.write_Log(900, "onAdLeaveApplication");
		}

		@Override
		public void onAdPresentScreen() {
			Common.write_Log(900, "onAdPresentScreen");
		}

		@Override
		public void onAdFailed(AdRequest.ErrorCode errorCode) {
			Common.write_Log(900, "onAdFailed ErrorCode + "+errorCode);
			
			mInterstitial.loadFailed(String.valueOf(900));
		}
	};

	/**
	 * Does nothing if no interstitial was loaded yet or isReady is false; an exception from showAd
	 * is printed only.
	 */
	public void Show() {
		if(SyrupInterstitial!=null && SyrupInterstitial.isReady()){
			try
			{
				SyrupInterstitial.showAd();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only the banner is released here; SyrupAdView keeps its reference afterwards.
	 */
	public void onDestroy() {
		if(SyrupAdView !=null) {
			SyrupAdView.destroyAd();
		}
	}
}
