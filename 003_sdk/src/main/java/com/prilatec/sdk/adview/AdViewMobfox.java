/*
 * Creates a MobFox Banner, 300x250 for "300x250" and 320x50 for any other size. It registers a
 * listener, sets the entry's ad code as the inventory hash, starts the load and attaches the
 * banner to the container. The listener reports a loaded banner as loadSucces, both an error and
 * no fill as loadFailed, and a close as loadClose, while finish and click are only logged. The
 * permission, pause and resume methods forward to the latest banner and do nothing before a load.
 */
package com.prilatec.sdk.adview;

import android.view.View;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.bannerads.BannerListener;

/**
 * Mobfox 애드뷰 
 */

public class AdViewMobfox {

	/** 상태 값 저장.*/
    private BaseAdView mAdview;     
    private Banner mobfoxAdView; 
    
	/**
	 * 애드뷰를 로드합니다.
	 * @param AdopView	AdopView 클래스
	 * @param adinfo		내부 광고정보  클래스
	 */
	public View loadAdview(BaseAdView AdopView, AdEntry adinfo){
		
		mAdview = AdopView;
		
		try {
			
			if(adinfo.getbSize().equals("300x250")) {
				mobfoxAdView = new Banner (AdopView.getContext(), 300, 250);
			}
			else {
				mobfoxAdView = new Banner (AdopView.getContext(), 320, 50);
			}

			// The listener is registered before load(), so results of this request reach the
			// container stored in mAdview.
			mobfoxAdView.setListener(new BannerListener() {

				// banner failure listener
				@Override
				public void onBannerError(View v, Exception e) {
					Common.write_Log("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerError()" +e.getMessage());

					// The exception message is only logged; the container receives just the
					// identifier string.
					mAdview.loadFailed("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");	
				}

				// banner load success listener
				@Override
				public void onBannerLoaded(View v) {
					Common.write_Log("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerLoaded()");

					mAdview.loadSucces();		
				}

				// banner close listener
				@Override
				public void onBannerClosed(View v) {
					Common.write_Log("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerClosed()");

					if(mAdview!=null) {
						mAdview.loadClose();
					}	
				}

				/**
				 *  banner finished listener
				 */
				@Override
		        public void onBannerFinished() {
					Common.write_Log("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerFinished()");
				}

				/**
				 * click listener
				 * @param v
				 */
				@Override
				public void onBannerClicked(View v) {
					Common.write_Log("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerClicked()");
				}

				/**
		     	* nofill listener
		     	* @param v
		     	*/
				@Override
				public void onNoFill(View v) {
					Common.write_Log("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onNoFill()");
					// No fill is reported to the container the same way as a banner error.
					mAdview.loadFailed("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
				}

			});

			// The hash is set before load(), so the request uses this entry's ad code.
			mobfoxAdView.setInventoryHash(adinfo.getAdcode());		
					
			mobfoxAdView.load();

			// The banner is added after load() starts, and its outcome is still reported later
			// through the listener.
			mAdview.addView(mobfoxAdView);

		} catch(Exception e) {
			Common.write_Log("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "Exception loadAdview");
			mAdview.loadFailed("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");	
		}

		// This is null if an exception was thrown before the banner was created.
		return mobfoxAdView;
	}
		
	/**
	* 권한과 관련하여 요청결과 수신
	*/
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {		
		// Permission results received by the host are passed on to the banner only when one
		// exists.
		if(mobfoxAdView!=null) {
			mobfoxAdView.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}	
    }
	
	/**
	* 일시정지
	*/
    public void onPauseAdView(){

    	// A pause before any load is ignored because the banner is still null.
    	if(mobfoxAdView!=null) {
    		mobfoxAdView.onPause();
    	}	
    }
	
    /**
     * 광고 웹뷰의 실행을 재개합니다.
     */
    public void onResume(){
		// Resumes the latest banner; nothing happens if loadAdview has not created one.
		if(mobfoxAdView!=null) {
			mobfoxAdView.onResume();
		}
		
    }
}
