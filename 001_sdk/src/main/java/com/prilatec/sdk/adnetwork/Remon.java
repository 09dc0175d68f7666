/*
 * Connects the Remon ad SDK to this SDK's own ad containers. Each load method builds a Remon
 * AdView or AdInterstitial, passes the AdEntry adcode as client id, fills an AdInfo with age and
 * gender, and attaches an AdListener. That listener logs each event and forwards loaded, failed
 * and closed events to the BaseAdView, BaseRectAdView or BaseInterstitial given. Banner and rect
 * loads share the one RemonAdview field and both tear down the previous view first, so only one
 * Remon view is held at a time; onPause, onResume and onDestroy act on whichever view that is.
 */
package com.prilatec.sdk.adnetwork;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BaseAdView;
import com.prilatec.sdk.BaseInterstitial;
import com.prilatec.sdk.BaseRectAdView;
import com.prilatec.sdk.Common;

import kr.co.dnasoft.remonsdk.AdInterstitial;
import kr.co.dnasoft.remonsdk.AdListener;
import kr.co.dnasoft.remonsdk.AdView;
import kr.co.dnasoft.remonsdk.common.AdConstant;
import kr.co.dnasoft.remonsdk.common.AdInfo;

public class Remon{
	/**
	 * Holds the current banner or rect view, or null when none is held; set back to null by
	 * onDestroy and by the teardown at the start of loadAdview.
	 */
	private AdView RemonAdview = null;
	/**
	 * The containers here are read by the listener callbacks when they fire, not captured at load
	 * time, so a later load redirects callbacks of a view still running.
	 */
	private BaseAdView mAdview;
	private BaseRectAdView mRectAdview;
	
	private AdInterstitial RemonInterstitial = null;
	private BaseInterstitial mInterstitial;
	
	public View loadAdview(BaseAdView adview, Activity mAct, Context ctx, AdEntry adinfo) {
		mAdview = adview;
		
		// The previous view is stopped and loses its listener before a new one replaces it, so two
		// Remon views never request ads for this instance at once.
		if(RemonAdview !=null) {
			RemonAdview.stopAd();
			RemonAdview.setAdListener(null);
			
			if(mAdview!=null)
				mAdview.removeView(RemonAdview);
			
			RemonAdview = null;
		}
		
		RemonAdview = new AdView(ctx);
		
		// Every callback refers to the mAdview field, so events are reported to whatever container
		// mAdview holds at the moment they arrive.
		AdListener listener = new AdListener();
		listener.OnAdClickedListener = new AdListener.OnAdClickedListener() {
			
			@Override
			public void OnClickedAd() {
				Common.write_Log(531, "OnClickedAd");
			}
		};
		listener.OnAdFailedListener = new AdListener.OnAdFailedListener() {
			
			@Override
			public void OnAdFailed(AdConstant.ADErrorCode errorCode, String errorMsg) {
				Common.write_Log(531, "OnAdFailed"+errorMsg);
				// Only errorMsg is logged; the container always receives the string "531" as its
				// failure reason, and errorCode is not used.
				mAdview.loadFailed(String.valueOf(531));
			}
		};
		listener.OnAdLoadedListener = new AdListener.OnAdLoadedListener() {
			
			@Override
			public void OnAdLoaded() {
				Common.write_Log(531, "OnAdLoaded");
				mAdview.loadSucces();
			}
		};
		listener.OnAdWillLoadListener = new AdListener.OnAdWillLoadListener() {
			
			@Override
			public void OnAdWillLoad() {
				Common.write_Log(531, "OnAdWillLoad");
			}
		};
		listener.OnAdClosedListener = new AdListener.OnAdClosedListener() {
			
			@Override
			public void OnAdClosed() {
				Common.write_Log(531, "OnAdClosed");
				mAdview.loadClose();
			}
		};
		
		// Client id, targeting and listener are all set before requestAd, so the first request
		// already carries them.
		RemonAdview.setcId(adinfo.getAdcode());
		
		AdInfo info = new AdInfo();
		// An age of zero or less leaves age unset in the AdInfo.
		if (adinfo.getAge() > 0)
			info.setAge(adinfo.getAge());
		
		// An empty gender leaves the gender unset. Values are compared by value with the AdEntry
		// constants, so any other value sets nothing.
		if (!adinfo.getGender().equals("")) {
			if (adinfo.getGender().equals(AdEntry.MALE)) 
				info.setGender(AdEntry.MALE);
			else if (adinfo.getGender().equals(AdEntry.FEMALE)) 
				info.setGender(AdEntry.FEMALE);
		}
		
		RemonAdview.setAdInfo(info);
		
		RemonAdview.setAdListener(listener);
		
		RemonAdview.setRefreshInterval(300);
		
		RemonAdview.setVisibility(View.VISIBLE);
		
		// The view is attached to the container before requestAd, so the ad loads into a view
		// already in the hierarchy.
		mAdview.addView(RemonAdview);		
		
		RemonAdview.setTerms(true);
		
		RemonAdview.requestAd();
		
		// Returns the same view just added to adview; success or failure is reported later through
		// the listener.
		return RemonAdview;
	}

	public int loadInterstitial(BaseInterstitial inter, Activity mAct, AdEntry adinfo, boolean bDirect) {
		mInterstitial = inter;

		AdListener listener = new AdListener();
		listener.OnAdClickedListener = new AdListener.OnAdClickedListener() {
			
			@Override
			public void OnClickedAd() {
				Common.write_Log(531, "OnClickedAd");
			}
		};
		
		listener.OnAdWillLoadListener = new AdListener.OnAdWillLoadListener() {
			
			@Override
			public void OnAdWillLoad() {
				Common.write_Log(531, "OnAdWillLoad");
			}
		};
		listener.OnAdClosedListener = new AdListener.OnAdClosedListener() {
			
			@Override
			public void OnAdClosed() {
				Common.write_Log(531, "OnAdClosed");
				mInterstitial.loadClose();
			}
		};
		
		listener.OnAdLoadedListener = new AdListener.OnAdLoadedListener() {
			
			@Override
			public void OnAdLoaded() {
				Common.write_Log(531, "OnAdLoaded");
				
				mInterstitial.loadSucces();
			}
		};
		
		listener.OnAdFailedListener = new AdListener.OnAdFailedListener() {
			
			@Override
			public void OnAdFailed(AdConstant.ADErrorCode errorCode, String errorMsg) {
				Common.write_Log(531, "OnAdFailed"+errorMsg);
				mInterstitial.loadFailed(String.valueOf(531));
			}
		};
		
		
		// The listener goes into the AdInterstitial constructor instead of a setter, and the new
		// interstitial replaces any earlier one in RemonInterstitial.
		RemonInterstitial = new AdInterstitial(mAct, listener);
		RemonInterstitial.setcId(adinfo.getAdcode());
		
		AdInfo info = new AdInfo();
		if (adinfo.getAge() > 0)
			info.setAge(adinfo.getAge());
		
		if (!adinfo.getGender().equals("")) {
			if (adinfo.getGender().equals(AdEntry.MALE)) 
				info.setGender(AdEntry.MALE);
			else if (adinfo.getGender().equals(AdEntry.FEMALE)) 
				info.setGender(AdEntry.FEMALE);
		}
		
		RemonInterstitial.setAdinfo(info);
		
		RemonInterstitial.setAutoCloseTime(10);
		RemonInterstitial.requestAd();
		
		// Returned at once, before any callback; the real outcome reaches mInterstitial through
		// loadSucces, loadFailed or loadClose.
		return 531;
	}
	
	/**
	 * A view already in the shared RemonAdview is stopped, detached and removed first, as onDestroy
	 * does.
	 */
	public View loadRectAdview(BaseRectAdView adview, Activity mAct, Context ctx, AdEntry adinfo) {
		// onDestroy runs before mRectAdview is replaced, so the old view is removed using the
		// containers of the previous load.
		onDestroy();
		mRectAdview = adview;
		
		RemonAdview = new AdView(ctx);
		
		AdListener listener = new AdListener();
		listener.OnAdClickedListener = new AdListener.OnAdClickedListener() {
			
			@Override
			public void OnClickedAd() {
				Common.write_Log(531, "OnClickedAd");
			}
		};
		listener.OnAdFailedListener = new AdListener.OnAdFailedListener() {
			
			@Override
			public void OnAdFailed(AdConstant.ADErrorCode errorCode, String errorMsg) {
				Common.write_Log(531, "OnAdFailed"+errorMsg);
				mRectAdview.loadFailed(String.valueOf(531));
			}
		};
		listener.OnAdLoadedListener = new AdListener.OnAdLoadedListener() {
			
			@Override
			public void OnAdLoaded() {
				Common.write_Log(531, "OnAdLoaded");
				mRectAdview.loadSucces();
			}
		};
		listener.OnAdWillLoadListener = new AdListener.OnAdWillLoadListener() {
			
			@Override
			public void OnAdWillLoad() {
				Common.write_Log(531, "OnAdWillLoad");
			}
		};
		listener.OnAdClosedListener = new AdListener.OnAdClosedListener() {
			
			@Override
			public void OnAdClosed() {
				Common.write_Log(531, "OnAdClosed");
				mRectAdview.loadClose();
			}
		};
		
		RemonAdview.setcId(adinfo.getAdcode());
		
		AdInfo info = new AdInfo();
		if (adinfo.getAge() > 0)
			info.setAge(adinfo.getAge());
		
		if (!adinfo.getGender().equals("")) {
			if (adinfo.getGender().equals(AdEntry.MALE)) 
				info.setGender(AdEntry.MALE);
			else if (adinfo.getGender().equals(AdEntry.FEMALE)) 
				info.setGender(AdEntry.FEMALE);
		}
		
		RemonAdview.setAdInfo(info);
		
		RemonAdview.setAdListener(listener);
		
		RemonAdview.setRefreshInterval(300);
		
		RemonAdview.setVisibility(View.VISIBLE);
		
		// Same setup order as loadAdview, but the view goes into the rect container and callbacks
		// report to mRectAdview.
		mRectAdview.addView(RemonAdview);		
		
		RemonAdview.setTerms(true);
		
		RemonAdview.requestAd();
		
		return RemonAdview;
	}

	/**
	 * Pause and resume reach only the current banner or rect view; the interstitial is not
	 * touched.
	 */
	public void onPause() {
		if(RemonAdview!=null) {
			RemonAdview.onPause();
		}
	}

	public void onResume() {
		if(RemonAdview!=null) {
			RemonAdview.onResume();
		}
	}
	
	/**
	 * Removal uses mAdview whenever a banner load has ever set it, and falls back to mRectAdview
	 * only when mAdview is null.
	 */
	public void onDestroy() {
		if(RemonAdview !=null) {
			RemonAdview.stopAd();
			RemonAdview.setAdListener(null);

			if(mAdview!=null)
				mAdview.removeView(RemonAdview);
			else if(mRectAdview!=null)
				mRectAdview.removeView(RemonAdview);
			
			// Clearing the field makes later onDestroy, onPause and onResume calls no-ops until
			// the next load.
			RemonAdview = null;
		}
	}	
}
