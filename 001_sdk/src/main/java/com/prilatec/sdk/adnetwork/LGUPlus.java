package com.prilatec.sdk.adnetwork;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BaseAdView;
import com.prilatec.sdk.BaseInterstitial;
import com.prilatec.sdk.Common;

import kr.co.uplusad.dmpcontrol.LGUDMPAdView;
import kr.co.uplusad.dmpcontrol.OnAdListener;

/**
 * Adapter for LG U+; one LGAdView field and one listener serve both banner and interstitial.
 */
public class LGUPlus {
	
	/** LG U+ 객체 */
	private LGUDMPAdView LGAdView;

	/** BaseAdView 객체 */
	private BaseAdView mAdview = null;
	
	/** BaseInterstitial 객체 */
	private BaseInterstitial mInterstitial = null;
	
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
		mInterstitial = null;

		LGAdView = new LGUDMPAdView(ctx);
		LGAdView.setDeliveryURL("http://uplus.kr/cd/cdNavi/retrieveAdnPortal.dmd");
		LGAdView.setSlotID(adinfo.getAdcode());
		LGAdView.setHouseAD(false);
		LGAdView.setOnAdListener(LGAdListener);
		
		LGAdView.setVisibility(View.VISIBLE);
		// Loading starts before the view is attached to the container.
		LGAdView.execute();
		
		mAdview.addView(LGAdView);
		
		return LGAdView;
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
		
		// If construction fails, failure is reported but the fullscreen request below still runs
		// and 620 is still returned.
		try{
			LGAdView = new LGUDMPAdView(mAct);
			LGAdView.setOnAdListener(LGAdListener);
		}catch(Exception e){
			mInterstitial.loadFailed(String.valueOf(620));
		}
		
		// 전면 이미지 광고 종류
		LGUDMPAdView.fullscreenImage(mAct , 101 , adinfo.getAdcode() , true, null);
		
		// 620 is this network's number and the tag used in its logs and failure reports.
		return 620;
	}
    
	/** 광고 리스너 **/
	OnAdListener LGAdListener = new OnAdListener(){

		/* 광고 성공 */
		@Override
		public void onReceiveAd(LGUDMPAdView adView) {
			Common.write_Log(620, "onReceiveAd");
			
			// The latest load owns the listener: loadAdview clears mInterstitial, so banner results
			// go to mAdview; after loadInterstitial, results go to the interstitial.
			if(mInterstitial != null){
				mInterstitial.loadSucces();
			}else if(mAdview != null){
				mAdview.loadSucces();
			}
		}
		
		/* 광고를 받을 때 광고가 변경 되었는지 체크*/
		@Override
		public void onNewAd(LGUDMPAdView adView, boolean isNew) {
			Common.write_Log(620, "onNewAd");
		}
		
		/* 광고 실패*/
		@Override
		public void onFailedToReceiveAd(LGUDMPAdView adView) {
			Common.write_Log(620, "onFailedToReceiveAd");
			if(mInterstitial != null){
				mInterstitial.loadFailed(String.valueOf(620));
			}else if(mAdview != null){
				mAdview.loadFailed(String.valueOf(620));
			}
		}
		
		/* 광고가 닫혔을 때 */
		@Override
		public void onCloseAd(LGUDMPAdView adView) {
			Common.write_Log(620, "onCloseAd");
			if(mInterstitial != null){
				mInterstitial.loadClose();
			}else if(mAdview != null){
				mAdview.loadClose();
			}
		}
		
		/* 받아온 광고가 과금용인지 무료 광고인지 체크 */
		@Override
		public void onChargeInfo(LGUDMPAdView adView, boolean isCharge) {
			// Charge info is only logged; free ads are not turned into failures here, unlike the
			// Cauly adapter.
			Common.write_Log(620, "onChargeInfo receive Free AD" + isCharge);
		}
		
		/* 광고 정보 상태 */
		@Override
		public void onAdStatus(int status) {
			Common.write_Log(620, "onAdStatus");
		}

		/* 비디오 광고 종료시 */
		@Override
		public void onFinishVideoAd(LGUDMPAdView adView) {
			Common.write_Log(620, "onFinishVideoAd");
		}
		
		/* 비디오 광고 시작시 */
		@Override
		public void onStartVideoAd(LGUDMPAdView adView) {
			Common.write_Log(620, "onStartVideoAd");
		}
	};
    
	
    /**
	 * 배너 광고 pause
	 */
    public void onPause()
    {
    	if(LGAdView != null){
    		LGAdView.pause();
    	} 
    }
    
    /**
	 * 배너 광고 resume
	 */
    public void onResume()
    {
    	if(LGAdView != null){
    		LGAdView.resume();
    	}
    }
    
    /**
	 * 배너 광고 destroy
	 */
    public void onDestroy()
    {
    	if(LGAdView != null){
    		LGAdView.destroy();
    	}
    }
	
}
