/*
 * Creates a tad AdView for the entry's client id and configures it with slot 2, no animation,
 * refresh interval 0 and back-fill off. It then requests an ad and attaches the view to the
 * container. The outcome arrives later through mAdListener, which maps onAdLoaded to loadSucces
 * and onAdFailed to loadFailed; every other callback is empty. onDestroy releases the view made by
 * the latest load.
 */
package com.prilatec.sdk.adview;

import android.view.View;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.skplanet.tad.AdListener;
import com.skplanet.tad.AdRequest;
import com.skplanet.tad.AdView;

/**
 * 다윈클릭 애드뷰 
 */
public class AdViewDawinclick {
	/** 상태 값 저장.*/
	private BaseAdView mAdview;
	
	private AdView dawinAdView = null;
	private AdEntry adEntry = null;

	public View loadAdview(BaseAdView AdopView, AdEntry adinfo){

		mAdview = AdopView;
		adEntry = adinfo;

		try{
			dawinAdView = new AdView(AdopView.getContext(), null);
			dawinAdView.setClientId(adinfo.getAdcode());  // 필수 값
			//320x50 고정 사이즈
			dawinAdView.setSlotNo(2);

			dawinAdView.setAnimationType(AdView.AnimationType.NONE);
			dawinAdView.setRefreshInterval(0);

			dawinAdView.setUseBackFill(false);

			dawinAdView.setListener(mAdListener);

			// A throw from the request call itself is only printed, so the view is still added and
			// the listener stays the sole path for reporting the result.
			try {
				dawinAdView.loadAd(null);
			} catch (Exception e) {
				e.printStackTrace();
			}

			mAdview.addView(dawinAdView);
		}
		catch (Exception e) {

			// Reached when building or configuring the view throws; the returned view can then be
			// null or partly set up.
			Common.write_Log("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "Exception loadAdview");

			mAdview.loadFailed("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
		}

		return dawinAdView;

	}

    /**
     * This listener reads mAdview when a callback fires, so it reports to the container of the
     * latest loadAdview call.
     */
    private AdListener mAdListener = new AdListener() {
    	
    	@Override
    	public void onAdFailed(AdRequest.ErrorCode error) {
    		// The error code is only appended to the log; the container gets just the identifier.
    		Common.write_Log("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "onAdFail  " +error);
    		mAdview.loadFailed("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
    	}

		@Override
		public void onAdWillLoad() {
			
		}
		
		@Override
		public void onAdLoaded() {
			mAdview.loadSucces();
			Common.write_Log("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "onAdLoaded");
		}
		
		@Override
		public void onAdExpandClosed() {
			
		}
		
		@Override
		public void onAdResizeClosed() {
			
		}
		
		@Override
		public void onAdExpanded() {
			
		}
		
		@Override
		public void onAdResized() {
			
		}
		
		@Override
		public void onAdPresentScreen() {
			
		}
		
		@Override
		public void onAdDismissScreen() {
			
		}
		
		@Override
		public void onAdLeaveApplication() {
			
		}
		
		@Override
		public void onAdClicked() {
		}

	};
    
    /**
     * 광고 뷰를 소멸합니다.
     */
    public void onDestroy() {
		
		// The field is kept after destroyAd, and a later loadAdview replaces it with a new view.
		if(dawinAdView!=null) {
			dawinAdView.destroyAd();
		}	
    }

}
