package com.prilatec.sdk.adnetwork;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BaseAdView;
import com.prilatec.sdk.BaseInterstitial;
import com.prilatec.sdk.BaseRectAdView;
import com.prilatec.sdk.Common;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Adapter for AdMob; banner and rectangle share the GoogleAdView field, so lifecycle calls act on
 * whichever was loaded last.
 */
public class Google {
	
	/** Google Admob 객체 */
	private AdView GoogleAdView = null;
	
	/** BaseAdView 객체 */
	private BaseAdView mAdview = null;
	
	/** 전면 광고 객체 */
	private InterstitialAd GoogleInterstitial = null;
	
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
	 * @param ctx : Context
	 * @param adinfo : 광고 정보
	 * @return 생성된 배너 뷰
	 */
	public View loadAdview(BaseAdView adview, Activity mAct, Context ctx, AdEntry adinfo){
		
		mAdview = adview;
		
		// AdRequest gender codes: 0 unknown, 1 male, 2 female.
		int gender = 0;
		if(!adinfo.getGender().equals("")){
			if(adinfo.getGender().equals(AdEntry.MALE)){
				gender = 1;
			}else if(adinfo.getGender().equals(AdEntry.FEMALE)){
				gender = 2;
			}
		}
		
		// 구글 배너 광고 생성
		GoogleAdView = new AdView(ctx);
		GoogleAdView.setAdUnitId(adinfo.getAdcode());
		GoogleAdView.setAdSize(AdSize.BANNER);
		GoogleAdView.setAdListener(AdViewListener);
		
		// Attached before loadAd, so the listener's callbacks always find mAdview set.
		mAdview.addView(GoogleAdView);
		
	    AdRequest adRequest = new AdRequest.Builder().setGender(gender).build();

		GoogleAdView.loadAd(adRequest);
		
		return GoogleAdView;
	}
	
	/**
	 * 전면 광고
	 * @param interstitial : BaseInterstitial객체
	 * @param mAct : Activity
	 * @param ctx : Context
	 * @param adinfo : 광고 정보
	 * @param direct : 수신 즉시 노출 여부
	 * @return 광고 네트워크 번호
	 */
	public int loadInterstitial(BaseInterstitial interstitial, Activity mAct, Context ctx, AdEntry adinfo, boolean direct){
		
		mInterstitial = interstitial;
		bDirect = direct;
		
		int gender = 0;
		if(!adinfo.getGender().equals("")){
			if(adinfo.getGender().equals(AdEntry.MALE)){
				gender = 1;
			}else if(adinfo.getGender().equals(AdEntry.FEMALE)){
				gender = 2;
			}
		}
		
		GoogleInterstitial = new InterstitialAd(ctx);
		GoogleInterstitial.setAdUnitId(adinfo.getAdcode());
		AdRequest adRequest = new AdRequest.Builder().setGender(gender).build();
		
		// The listener is set after loadAd; it relies on callbacks arriving later on the main
		// thread.
		GoogleInterstitial.loadAd(adRequest);
		
		GoogleInterstitial.setAdListener(interstitialListener);
		// 793 is this network's number and the tag used in its logs and failure reports.
		return 793;
	}
	
	/**
	 * 직사각 광고 
	 * @param adview : BaseRectAdView객체
	 * @param mAct : Activity
	 * @param ctx : Context
	 * @param adinfo : 광고 정보
	 * @return 생성된 직사각 광고 뷰
	 */
	public View loadRectAdview(BaseRectAdView adview, Activity mAct, Context ctx, AdEntry adinfo){
		
		mRectAdview = adview;
		mAdview = null;
		
		// 구글 직사각 광고 생성
		GoogleAdView = new AdView(ctx);
		GoogleAdView.setAdUnitId(adinfo.getAdcode());
		GoogleAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		GoogleAdView.setAdListener(AdViewListener);
		
		mRectAdview.addView(GoogleAdView);
		
	    AdRequest adRequest = new AdRequest.Builder().build();

		GoogleAdView.loadAd(adRequest);
		
		return GoogleAdView;
	}
	
	
	/** 배너리스너 **/
	private AdListener AdViewListener = new AdListener() {
		
		// 배너 광고 성공
		public void onAdLoaded() {
			Common.write_Log(793, "onAdLoaded");
			// loadRectAdview clears mAdview, so results go to whichever of banner and rectangle
			// was loaded last.
			if(mAdview != null){
				mAdview.loadSucces();
			}else if(mRectAdview != null){
				mRectAdview.loadSucces();
			}
		}
		
		// 배너 광고 실패
		public void onAdFailedToLoad(int errorCode) {
			
			String errorReason = "";
	        switch (errorCode) {
	            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
	                errorReason = "Internal error";
	                break;
	            case AdRequest.ERROR_CODE_INVALID_REQUEST:
	                errorReason = "Invalid request";
	                break;
	            case AdRequest.ERROR_CODE_NETWORK_ERROR:
	                errorReason = "Network Error";
	                break;
	            case AdRequest.ERROR_CODE_NO_FILL:
	                errorReason = "No fill";
	                break;
				// Unknown codes leave the reason empty, so the log reads just "onAdFailedToLoad".
				default:
					break;
	        }
	        Common.write_Log(793, "onAdFailedToLoad" + errorReason);
			if(mAdview != null){
				mAdview.loadFailed(String.valueOf(793));
			}else if(mRectAdview != null){
				mRectAdview.loadFailed(String.valueOf(793));
			}
	        
		}

		// 배너광고를 클릭해서 오버레이가 나타났을 때 호출
		public void onAdOpened() {
			Common.write_Log(793, "onAdOpened");
		}
		
		// 오버레이나 랜딩 페이지를 닫고 실제 앱으로 돌아 왔을 때 호출
		@Override
		public void onAdClosed() {
			Common.write_Log(793, "onAdClosed");
			if(mAdview != null){
				mAdview.loadClose();
			}else if(mRectAdview != null){
				mRectAdview.loadClose();
			}
		}
		
		// 광고를 클릭해서 실제 앱을 벗어났을 때 호출
		@Override
		public void onAdLeftApplication() {
			Common.write_Log(793, "onAdLeftApplication");
		}
		
	};
	
	/** 전면 리스너 **/
    private AdListener interstitialListener = new AdListener() {
    	
    	// 전면 광고 성공 시
        @Override
        public void onAdLoaded() {
			Common.write_Log(793, "onAdLoaded");
			// With direct set, the ad is shown at once and loadSucces is not reported.
			if(bDirect){
				mInterstitial.show();
			}else{
				mInterstitial.loadSucces();
			}
        }

        // 전면 광고 실패 시
        @Override
        public void onAdFailedToLoad(int errorCode) {
			Common.write_Log(793, "onAdFailedToLoad");
			mInterstitial.loadFailed(String.valueOf(793));
        }
        
        // 전면 광고 닫기 시
        @Override
        public void onAdClosed() {
        	super.onAdClosed();
        	Common.write_Log(793, "onAdClosed");
        	mInterstitial.loadClose();
        }
        
    };
	
	/**
	 * 전면 광고 보여주기
	 */
    public void Show()
    {
    	// Showing is skipped until the interstitial reports it is loaded, so an early call is
    	// silently ignored.
    	if(GoogleInterstitial != null && GoogleInterstitial.isLoaded()){
    		GoogleInterstitial.show();
    	}
    }
	
    /**
	 * 배너 광고 pause
	 */
    public void onPause()
    {
        if(GoogleAdView != null){
        	GoogleAdView.pause();
		}
    }
    
    /**
	 * 배너 광고 resume
	 */
    public void onResume()
    {
        if(GoogleAdView != null){
           GoogleAdView.resume();
		}
    }
    
    /**
	 * 배너 광고 destroy
	 */
    public void onDestroy()
    {
        if(GoogleAdView != null){
           GoogleAdView.destroy();
		}
    }

}
