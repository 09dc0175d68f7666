/*
 * Shows a Google Mobile Ads banner for the entry's ad unit in the container. The banner size comes
 * from the entry's size string, and the request carries a gender value taken from the entry. The
 * shared listener turns loaded, failed and closed events into loadSucces, loadFailed and loadClose
 * on the container, and skips them when the container is null. onPause, onResume and onDestroy
 * forward to the most recently created view and do nothing before the first load.
 */
package com.prilatec.sdk.adview;

import android.view.View;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * 구글  애드뷰 
 */
public class AdViewGoogle {
	/** 상태 값 저장.*/
	private BaseAdView mAdview;
	
	private AdView GoogleAdView = null;
	private AdEntry adEntry = null;

	public View loadAdview(BaseAdView AdopView, AdEntry adinfo){
		
		mAdview = AdopView;

		adEntry = adinfo;

		try {
			// 구글 성별 타입
			int gender = 0;
		    if(!adinfo.getGender().equals("")) {
		    	if(adinfo.getGender() == AdEntry.MALE) {
		    		gender = AdRequest.GENDER_MALE;
		    	}
		    	else if(adinfo.getGender() == AdEntry.FEMALE) {
		    		gender = AdRequest.GENDER_FEMALE;
		    	}
		    }
		    	
		    GoogleAdView = new AdView(AdopView.getContext());
			GoogleAdView.setAdUnitId(adinfo.getAdcode());
			
			// "320x100" gives LARGE_BANNER and "300x250" gives MEDIUM_RECTANGLE. Any other value,
			// such as "320x50", gives the standard BANNER.
			if(adinfo.getbSize().equals("320x100")) {
				GoogleAdView.setAdSize(AdSize.LARGE_BANNER);
			}
			else if(adinfo.getbSize().equals("300x250")) {
				GoogleAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			}
			else {
				GoogleAdView.setAdSize(AdSize.BANNER);
			}
			
			// The listener is set before loadAd, so callbacks from this request reach it.
			GoogleAdView.setAdListener(AdViewListener);

			// The view is attached to the container before the request starts.
			mAdview.addView(GoogleAdView);
			
			AdRequest adRequest = new AdRequest
	                .Builder()
	                .setGender(gender)
	                .build();
			
			GoogleAdView.loadAd(adRequest);
		
		} catch(Exception e) {
			Common.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "Exception loadAdview");
			mAdview.loadFailed("41350b05-4415-44b2-8e17-b5fe52d1bd6e");	
		}

		// This is null if an exception was thrown before the view was created.
		return GoogleAdView;
	}

	/**
	 * The listener reads mAdview when each callback runs, so events report to the container of the
	 * latest load.
	 */
	private AdListener AdViewListener = new AdListener() {
		
		@Override
		public void onAdLoaded() {
			Common.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdLoaded");
			
			if(mAdview!=null) {
				mAdview.loadSucces();
			}
			Common.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e","Imp call result : 200");
					
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Codes outside the four handled ones leave the reason empty. With no separator,
			// NO_FILL logs "onAdFailedToLoadNo fill", while an unknown code logs just
			// "onAdFailedToLoad".
			String errorReason = "";
		    switch(errorCode) {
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
		    }
		    Common.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdFailedToLoad" +errorReason);
		    if(mAdview!=null) {
		    	mAdview.loadFailed("41350b05-4415-44b2-8e17-b5fe52d1bd6e");	
		    }
		}

		@Override
		public void onAdOpened() {
			Common.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdOpened");
		}

		@Override
		public void onAdClosed() {
			Common.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdClosed");
			
			if(mAdview!=null) {
				// Closing an opened ad is passed to the container as loadClose, separate from
				// success and failure.
				mAdview.loadClose();
			}
		}

		@Override
		public void onAdLeftApplication() {
			Common.write_Log("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdLeftApplication");
		}
		
	};

	/**
     * 배너 애드 일시정지
     */
    public void onPause() {
        // A pause before any load is ignored because the view is still null.
        if (GoogleAdView != null) {
        	GoogleAdView.pause();
        }
    }

    /**
     * 배너 애드 재시작.
     */
    public void onResume() {
        if (GoogleAdView != null) {
        	GoogleAdView.resume();
        }
    }

    /**
     * 배너 애드 소멸
     */
    public void onDestroy() {
        // Destroys the view but keeps the field; the next loadAdview replaces it.
        if (GoogleAdView != null) {
        	GoogleAdView.destroy();
        }
    }
}
