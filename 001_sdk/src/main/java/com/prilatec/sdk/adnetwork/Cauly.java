package com.prilatec.sdk.adnetwork;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BaseAdView;
import com.prilatec.sdk.BaseInterstitial;
import com.prilatec.sdk.Common;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;

/**
 * Adapter for the Cauly network; banner and interstitial state are held in fields, so one instance
 * serves one banner and one interstitial at a time.
 */
public class Cauly  {
	
	// Cauly 배너 객체
	private CaulyAdView CaulyAdView;
	/** BaseAdView 객체 */
	private BaseAdView mAdview = null;
	
	/**
	 * 배너 광고 로드
	 * @param adview : BaseAdView객체
	 * @param mAct : Activity
	 * @param ctx : Context
	 * @param adinfo 광고 정보
	 * @return 생성된 배너 뷰
	 */
	public View loadAdview(BaseAdView adview, Activity mAct, Context ctx, AdEntry adinfo){
		
		mAdview = adview;

		// Age maps to a decade bucket: 0 or less gives "all", 35 gives "age30", 72 gives "age50";
		// 1 to 9 leaves plain "age" with no suffix.
		String age = "all";
		int nAge = adinfo.getAge();
		if(nAge > 0){
			age = "age";
			if(nAge >= 50){
				age += "50";
			}else if(nAge >= 40){
				age += "40";
			}else if(nAge >= 30){
				age += "30";
			}else if(nAge >= 20){
				age += "20";
			}else if(nAge >= 10){
				age += "10";
			}
		}
		
		String gender = "all";		
		// Gender is compared by value with the AdEntry constants; any other value stays "all".
		if(!adinfo.getGender().equals("")){
			if(adinfo.getGender().equals(AdEntry.MALE)){
				gender = "male";
			}else if(adinfo.getGender().equals(AdEntry.FEMALE)){
				gender = "female";
			}
		}

		CaulyAdInfo info = new CaulyAdInfoBuilder(adinfo.getAdcode())
		.effect("None")
		.age(age)
		.gender(gender) // male, female, all
		.reloadInterval(120)
		.dynamicReloadInterval(false)
		.build();
		
		// Each call replaces the field, so pause, resume and destroy only reach the latest banner.
		CaulyAdView = new CaulyAdView(ctx);
		CaulyAdView.setAdInfo(info);
		CaulyAdView.setAdViewListener(AdViewListener);
		
		// The view is attached before the listener can fire, so loadSucces or loadFailed always
		// find it in mAdview.
		mAdview.addView(CaulyAdView);
		
		return CaulyAdView;
	}
	
	/** 전면 광고 객체 */
	private CaulyInterstitialAd CaulyInterstitial;
	/** BaseInterstitial 객체 */
	private BaseInterstitial mInterstitial = null;
	/** 수신 즉시 노출 여부 **/
	private boolean bDirect = false;
	
	/**
	 * 전면 광고
	 * @param interstitial : BaseInterstitial객체
	 * @param mAct : Activity
	 * @param adinfo : 광고 정보
	 * @param direct : 수신 즉시 노출 여부
	 * @return 광고 네트워크 번호
	 */
	public int loadInterstitial(BaseInterstitial interstitial, Activity mAct, AdEntry adinfo, boolean direct){
		
		mInterstitial = interstitial;
		bDirect = direct;
		
		String age = "all";
		int nAge = adinfo.getAge();
		if(nAge > 0){
			age = "age";
			if(nAge >= 50){
				age += "50";
			}else if(nAge >= 40){
				age += "40";
			}else if(nAge >= 30){
				age += "30";
			}else if(nAge >= 20){
				age += "20";
			}else if(nAge >= 10){
				age += "10";
			}
		}
		
		String gender = "all";		
		if(!adinfo.getGender().equals("")){
			if(adinfo.getGender().equals(AdEntry.MALE)){
				gender = "male";
			}else if(adinfo.getGender().equals(AdEntry.FEMALE)){
				gender = "female";
			}
		}
		
		CaulyAdInfo adInfo = new CaulyAdInfoBuilder(adinfo.getAdcode())
		.age(age)
		.gender(gender)
		.build();
		CaulyInterstitial = new CaulyInterstitialAd();
		CaulyInterstitial.setAdInfo(adInfo);
		CaulyInterstitial.setInterstialAdListener(InterstitialListener);
		CaulyInterstitial.requestInterstitialAd(mAct);
		
		// 534 is this network's number; it is also the tag for every log line and failure report
		// here.
		return 534;
	}
	
	/** 배너리스너 **/
	CaulyAdViewListener AdViewListener = new CaulyAdViewListener() {
		
		// 배너 광고 수신
		@Override
		public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
			
			// A free, non-chargeable ad counts as a failure, so the caller can move on to another
			// network.
			if(!isChargeableAd){
				Common.write_Log(534, "Cauly free banner AD received.");
				mAdview.loadFailed(String.valueOf(534));
			}else{
				Common.write_Log(534, "normal banner AD received.");
				mAdview.loadSucces();
			}
		}

		// 배너 광고 수신 실패
		@Override
		public void onFailedToReceiveAd(CaulyAdView adView, int errorCode,
				String errorMsg) {
			Common.write_Log(534, "onFailedToReceiveAd");
			mAdview.loadFailed(String.valueOf(534));
		}

		// 광고를 클릭하여 광고 landing Screen이 열릴 때 호출
		@Override
		public void onShowLandingScreen(CaulyAdView adView) {
			Common.write_Log(534, "onShowLandingScreen");
		}

		// 광고를 클릭하여 광고 landing Screen이 닫힐 때 호출
		@Override
		public void onCloseLandingScreen(CaulyAdView adView) {
			Common.write_Log(534, "onCloseLandingScreen");
		}
	};
	
	/** 전면 리스너 **/
	CaulyInterstitialAdListener InterstitialListener = new CaulyInterstitialAdListener() {
		
		// 전면 광고 수신 성공시
		@Override
		public void onReceiveInterstitialAd(CaulyInterstitialAd ad,
				boolean isChargeableAd) {
			if(!isChargeableAd){
				Common.write_Log(534, "Cauly free banner AD received.");
				mInterstitial.loadFailed(String.valueOf(534));
			}else{
				Common.write_Log(534, "normal banner AD received.");
				// The ad passed to the callback replaces the field, so Show() displays the
				// instance that was actually received.
				CaulyInterstitial = ad;
				
				// With direct set, the ad is shown at once and loadSucces is not reported.
				if(bDirect){
					mInterstitial.show();
				}else{
					mInterstitial.loadSucces();
				}
			}
		}
		
		// 전면 광고를 클릭하여 광고 landing Screen이 열릴 때 호출
		@Override
		public void onLeaveInterstitialAd(CaulyInterstitialAd ad) {
			Common.write_Log(534, "onLeaveInterstitialAd");		
		}
		
		// 전면 광고 수신 실패 시
		@Override
		public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad,
				int errorCode, String errorMsg) {
			Common.write_Log(534, "onFailedToReceiveInterstitialAd");
			mInterstitial.loadFailed(String.valueOf(534));
		}

		// 전면 광고 창이 닫힐 때 호출
		@Override
		public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
			Common.write_Log(534, "onClosedInterstitialAd");
			mInterstitial.loadClose();
		}
	};
	
	/**
	 * 전면 광고 보여주기
	 */
    public void Show()
    {
    	// Show() does nothing until an interstitial has been requested.
    	if(CaulyInterstitial != null){
    		CaulyInterstitial.show();
    	}
    }
    
    
    /**
	 * 배너 광고 pause
	 */
    public void onPause()
    {
    	if(CaulyAdView != null){
    		CaulyAdView.pause();
    	}
    }
    
    /**
	 * 배너 광고 resume
	 */
    public void onResume()
    {
    	if(CaulyAdView != null){
    		CaulyAdView.resume();
    	}
    }
    
    /**
	 * 배너 광고 destroy
	 */
    public void onDestroy()
    {	
    	if(CaulyAdView != null){
    		CaulyAdView.destroy();
    	}
    }
	
}
