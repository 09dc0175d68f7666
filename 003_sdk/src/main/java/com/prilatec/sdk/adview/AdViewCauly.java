/*
 * Builds a Cauly banner from the entry's ad code, attaches it to the container, and relays the
 * SDK's listener callbacks to the container as success or failure. loadAdview must run first. It
 * stores the container that the listener reports to, and it creates the view that onPause,
 * onResume and onDestroy forward to. Before any load, those three methods do nothing. The returned
 * view is null if an exception is thrown before the view is assigned.
 */
package com.prilatec.sdk.adview;

import android.view.View;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;

/**
 * 카울리 애드뷰 
 */
public class AdViewCauly {
	/** 상태 값 저장.*/
	private BaseAdView mAdview;
		
	private AdEntry adEntry = null;
    private CaulyAdView CaulyAdView;

	/**
	 * 애드뷰를 로드합니다.
	 * @param AdopView	AdopView 클래스
	 * @param adinfo		내부 광고정보  클래스
	 */
	public View loadAdview(BaseAdView AdopView, AdEntry adinfo){
		
		mAdview = AdopView;

		CaulyAdInfo adInfo;
		adEntry = adinfo;
		
		try {
			// 성별
			String gender = "all";
			
			// 나이
			String age = "all";
			
			// The builder takes the entry's ad code, with no transition effect, a reload interval
			// of 120 and dynamic reload turned off.
			adInfo = new CaulyAdInfoBuilder(adinfo.getAdcode()).effect("None").
		    		reloadInterval(120).dynamicReloadInterval(false).build();
			CaulyAdView = new CaulyAdView(AdopView.getContext());
			CaulyAdView.setAdInfo(adInfo);
			// The listener is attached before the view is added, so callbacks from the first
			// request reach the container.
			CaulyAdView.setAdViewListener(AdViewListener);
			
			mAdview.addView(CaulyAdView);
			
		} catch(Exception e) {
			Common.write_Log("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "Exception loadAdview");
			mAdview.loadFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");	
		}

		return CaulyAdView;
	}
	
	/**
	 * One listener serves every load of this instance. It reads mAdview when a callback fires, so
	 * it reports to the container passed to the latest loadAdview call.
	 */
	CaulyAdViewListener AdViewListener = new CaulyAdViewListener() {
        public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
        	// Free and chargeable ads both count as success; the flag only changes the log line.
        	if (!isChargeableAd) 
			{
				Common.write_Log("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "InterstitialCauly free banner AD received.");
				mAdview.loadSucces();
			}
			else
			{
				Common.write_Log("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63","normal banner AD received.");
				mAdview.loadSucces();
			}
			
			Common.write_Log("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63","Imp call result : 200");
        }                                                                                               
                                                                                                        
        // The error code and message are not passed on; the container receives only the identifier
        // string.
        public void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg) 	{			
        	Common.write_Log("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63","onFailedToReceiveAd");
        	mAdview.loadFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");	
        }                                                                                               
                                                                                                        
        // Opening and closing the landing screen are only logged and do not change the container's
        // state.
        public void onShowLandingScreen(CaulyAdView adView) {                                            
        	Common.write_Log("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63","onShowLandingScreen");
        }                                                                                               
                                                                                                        
        public void onCloseLandingScreen(CaulyAdView adView) {       
        	Common.write_Log("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63","onCloseLandingScreen");
        }			
	};
	
	/**
	* 일시정지
	*/
	public void onPause(){
		// The field is null until loadAdview has built the view, so a pause before any load is
		// ignored.
		if(CaulyAdView!=null) {
			CaulyAdView.pause();
		}	
	}	
	
	/**
	* 애드뷰 재시작
	*/
	public void onResume(){
		if(CaulyAdView!=null) {
			CaulyAdView.resume();
		}	
	}	
	
	/**
	 * 광고 요청 오브젝트를 소멸합니다.
	 */
	public void onDestroy() {
		// Releases the Cauly view if one was created.
		if(CaulyAdView != null) {
			CaulyAdView.destroy();
		}
	}
}
