package com.prilatec.sdk.adnetwork;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BaseAdView;
import com.prilatec.sdk.BaseInterstitial;
import com.prilatec.sdk.BaseRectAdView;
import com.prilatec.sdk.Common;
import com.inmobi.commons.GenderType;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

/**
 * Adapter for InMobi; banner and rectangle share IMAdView, and age and gender are set on the
 * global InMobi object, so they carry over to later requests.
 */
public class Inmobi {
	
	/** Inmobi 객체 */
	private IMBanner IMAdView;

	/** BaseAdView 객체 */
	private BaseAdView mAdview = null;
	
	/** 전면 광고 객체 */
	private IMInterstitial IMInterstitial;
	
	/** BaseInterstitial 객체 */
	private BaseInterstitial mInterstitial = null;
	
	/** BaseRectAdView 객체 */
	private BaseRectAdView mRectAdview = null;
	
	/** 수신 즉시 노출 여부 **/
	private boolean bDirect = false;
	
	/**
	 * 배너 광고 로드
	 * @param adview : BaseAdView객체
	 * @param mAct : Activity
	 * @param adinfo 광고 정보
	 * @return 생성된 배너 뷰
	 */
	public View loadAdview(BaseAdView adview, Activity mAct, AdEntry adinfo){
		
		mAdview = adview;
		
		// Initialised on every load with the ad code as the app id, before any targeting or ad
		// object is created.
		InMobi.initialize(mAct, adinfo.getAdcode());
		// Age is passed unbucketed; 0 or less leaves the previous global value in place.
		if(adinfo.getAge() > 0){
			InMobi.setAge(adinfo.getAge());
		}
		
		// Gender is compared by value with the AdEntry constants; a non-matching value leaves
		// the previous global gender in place.
		if(!adinfo.getGender().equals("")){
			if(adinfo.getGender().equals(AdEntry.MALE)){
				InMobi.setGender(GenderType.MALE);
			}else if(adinfo.getGender().equals(AdEntry.FEMALE)){
				InMobi.setGender(GenderType.FEMALE);
			}
		}
		
		// The view is built in code, so no attribute set is passed.
		IMAdView = new IMBanner(mAct, null);
		IMAdView.setAppId(adinfo.getAdcode());
		// 배너 광고 크기
		IMAdView.setAdSize(15);
		
		IMAdView.setIMBannerListener(IMAdListner);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		// Attached pinned to the top of the container, full width, before loading starts.
		mAdview.addView(IMAdView, params);
		
		IMAdView.loadBanner();
		
		return IMAdView;
	}
	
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
		InMobi.initialize(mAct, adinfo.getAdcode());
		
		if(adinfo.getAge() > 0){
			InMobi.setAge(adinfo.getAge());
		}
		
		if(!adinfo.getGender().equals("")){
			if(adinfo.getGender().equals(AdEntry.MALE)){
				InMobi.setGender(GenderType.MALE);
			}else if(adinfo.getGender().equals(AdEntry.FEMALE)){
				InMobi.setGender(GenderType.FEMALE);
			}
		}
		
		IMInterstitial = new IMInterstitial(mAct, adinfo.getAdcode());
		IMInterstitial.setIMInterstitialListener(IMInterstitialListener);
		IMInterstitial.loadInterstitial();
		
		// 918 is this network's number and the tag used in its logs and failure reports.
		return 918;
	}
	
	/**
	 * 직사각 광고 로드
	 * @param adview : BaseRectAdView객체
	 * @param mAct : Activity
	 * @param adinfo 광고 정보
	 * @return 생성된 직사각 광고 뷰
	 */
	public View loadRectAdview(BaseRectAdView adview, Activity mAct, AdEntry adinfo){
		
		mRectAdview = adview;
		
		InMobi.initialize(mAct, adinfo.getAdcode());
		if(adinfo.getAge() > 0){
			InMobi.setAge(adinfo.getAge());
		}
		
		if(!adinfo.getGender().equals("")){
			if(adinfo.getGender().equals(AdEntry.MALE)){
				InMobi.setGender(GenderType.MALE);
			}else if(adinfo.getGender().equals(AdEntry.FEMALE)){
				InMobi.setGender(GenderType.FEMALE);
			}
		}
		
		// Each call replaces IMAdView, so onDestroy only reaches the latest banner or rectangle.
		IMAdView = new IMBanner(mAct, null);
		IMAdView.setAppId(adinfo.getAdcode());
		// 직사각 광고 크기
		IMAdView.setAdSize(10);
		
		IMAdView.setIMBannerListener(IMAdListner);
		
		IMAdView.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		mRectAdview.addView(IMAdView, params);
		
		IMAdView.loadBanner();
		
		return IMAdView;
	}
	
	/** 배너리스너 **/
	IMBannerListener IMAdListner =  new IMBannerListener() {
		
		/* 배너 광고를 클릭해서 오버레이가 나타났을 때 호출*/
		@Override
		public void onShowBannerScreen(IMBanner banner) {
			Common.write_Log(918, "onShowBannerScreen");
		}
		
		/* 배너 광고를 클릭해서 실제 앱을 벗어났을 때 호출 */
		@Override
		public void onLeaveApplication(IMBanner banner) {
			Common.write_Log(918, "onLeaveApplication");
		}
		
		/* 오버레이나 랜딩 페이지를 닫고 실제 앱으로 돌아 왔을 때 호출*/		
		@Override
		public void onDismissBannerScreen(IMBanner banner) {
			Common.write_Log(918, "onDismissBannerScreen");
			// Banner takes precedence over rectangle when both fields are set.
			if(mAdview != null){
				mAdview.loadClose();
			}else if(mRectAdview != null){
				mRectAdview.loadClose();
			}
		}
		
		/* 배너 광고 크리에이티브를 받아서 스크린에 뿌릴 준비가 되었을 경우 호출*/
		@Override
		public void onBannerRequestSucceeded(IMBanner banner) {
			Common.write_Log(918, "onBannerRequestSucceeded");
			if(mAdview != null){
				mAdview.loadSucces();
			}else if(mRectAdview != null){
				mRectAdview.loadSucces();
			}
		}
		
		/* 새로운 배너 광고 요청이 실패했을 때 호출*/
		@Override
		public void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode) {
			Common.write_Log(918, "onBannerRequestFailed" + errorCode);
			if(mAdview != null){
				mAdview.loadFailed(String.valueOf(918));
			}else if(mRectAdview != null){
				mRectAdview.loadFailed(String.valueOf(918));
			}
		}
		
		/* 유저가 배너 광고와 interact 했을 때 호출됨*/
		@Override
		public void onBannerInteraction(IMBanner banner,
				Map<String, String> params) {
			Common.write_Log(918, "onBannerInteraction");
		}
	};
	
	/** 전면 리스너 **/
	IMInterstitialListener IMInterstitialListener = new IMInterstitialListener() {

		/** 전면을 클릭하여 실제 앱을 벗어났을 때 호출 */
		@Override
		public void onLeaveApplication(IMInterstitial interstitial) {
			Common.write_Log(918, "onLeaveApplication");
		}

		/** 전면 광고 화면을 닫고 실제 앱으로 돌아 왔을 때 호출 */
		@Override
		public void onDismissInterstitialScreen(IMInterstitial interstitial) {
			Common.write_Log(918, "onDismissInterstitialScreen");
			mInterstitial.loadClose();
		}

		/** 새로운 전면 광고 요청이 실패했을 때 호출*/
		@Override
		public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode) {
			Common.write_Log(918, "onInterstitialFailed" + errorCode);
			mInterstitial.loadFailed(String.valueOf(918));
		}

		/** 유저가 전면 광고와 interact 했을 때 호출 */
		@Override
		public void onInterstitialInteraction(IMInterstitial interstitial,
				Map<String, String> params) {
			Common.write_Log(918, "onInterstitialInteraction");
		}
		
		/** 전면 광고 크리에이티브를 받아서 스크린에 뿌릴 준비가 되었을 경우 호출 */
		@Override
		public void onInterstitialLoaded(IMInterstitial interstitial) {
			Common.write_Log(918, "onInterstitialLoaded");
			// With direct set, the ad is shown at once and loadSucces is not reported.
			if(bDirect){
				mInterstitial.show();
			}else{
				mInterstitial.loadSucces();
			}
		}
		
		/** 전면 광고 화면이 나타났을 때 호출*/
		@Override
		public void onShowInterstitialScreen(IMInterstitial interstitial) {
			Common.write_Log(918, "onShowInterstitialScreen");
		}
	};
	
	/**
	 * 전면 광고 보여주기
	 */
    public void Show()
    {
    	// Show() is called without checking load state; it only guards against no request having
    	// been made.
    	if(IMInterstitial != null){
    		IMInterstitial.show();
    	}
    }
    
    /**
	 * 배너 광고 destroy
	 */
    public void onDestroy()
    {
    	// Only the banner is destroyed; the interstitial is not released here.
    	if(IMAdView != null){
    		IMAdView.destroy();
    	}
    }
	
}
