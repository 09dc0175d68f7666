/*
 * Loads a Facebook Audience Network banner for the entry's placement code into the container. It
 * picks the 250-high rectangle for "300x250" and the 50-high banner for any other size. A view is
 * built only when none is held, so repeated loads reuse it. onDestroy releases the view and clears
 * the field, so the next load builds a new one. Results reach the container through the listener's
 * onError and onAdLoaded.
 */
package com.prilatec.sdk.adview;

import android.view.View;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;

/**
 * 페이스북 애드뷰 
 */
public class AdViewFacebook {
	
	/** 상태 값 저장.*/
	private BaseAdView mAdview;
	
	private com.facebook.ads.AdView facebookAdView = null;
	
	/**
	 * 애드뷰를 로드합니다.
	 * @param AdopView	AdopView 클래스
	 * @param adinfo	내부 광고정보  클래스
	 */
	public View loadAdview(BaseAdView AdopView, AdEntry adinfo){
		
		mAdview = AdopView;

		try {
			// With a view already held, a new size string is ignored until onDestroy clears the
			// field.
			if(facebookAdView == null) {
				if(adinfo.getbSize().equals("300x250")) {
					facebookAdView = new com.facebook.ads.AdView(AdopView.getContext(), adinfo.getAdcode(), AdSize.RECTANGLE_HEIGHT_250);
				}
				else {
					facebookAdView = new com.facebook.ads.AdView(AdopView.getContext(), adinfo.getAdcode(), AdSize.BANNER_HEIGHT_50);
				}	
			}
			// Each call installs a fresh listener, replacing the previous one on a reused view.
			facebookAdView.setAdListener(new AdListener(){

				@Override
				public void onError(Ad ad, AdError adError) {
					Common.write_Log("9868ea6b-5afd-11e7-8214-02c31b446301", "onError : " +adError.getErrorMessage());
					mAdview.loadFailed("9868ea6b-5afd-11e7-8214-02c31b446301");	
				}

				@Override
				public void onAdLoaded(Ad ad) {
					Common.write_Log("9868ea6b-5afd-11e7-8214-02c31b446301","AdViewFacebook banner AD loaded." );
					mAdview.loadSucces();
					
					Common.write_Log("9868ea6b-5afd-11e7-8214-02c31b446301","Imp call result : 200");
				}

				@Override
				public void onAdClicked(Ad ad) {}

				@Override
				public void onLoggingImpression(Ad ad) {
				}
				
			});

			// Auto refresh is turned off before loadAd, so a new ad comes only from another
			// loadAdview call.
			facebookAdView.disableAutoRefresh();
			facebookAdView.loadAd();
			
			mAdview.addView(facebookAdView);
			
		} catch(Exception e) {
			Common.write_Log("9868ea6b-5afd-11e7-8214-02c31b446301", "Exception loadAdview");
			mAdview.loadFailed("9868ea6b-5afd-11e7-8214-02c31b446301");	
		}

		// This returns the container, not the banner.
		return mAdview;
	}
	
	public void onDestroy() {
		if(facebookAdView != null) {
			facebookAdView.destroy();
			facebookAdView = null;
		}
	}
}
