/*
 * Wraps an entry's HTML ad code in a WebView and attaches the WebView to the supplied container.
 * The container is told of failure when the code is null, lacks a DOCTYPE marker, or setup throws.
 * This file never calls loadSucces.
 */
package com.prilatec.sdk.adview;

import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.CustomWebView;

/**
 * 자체애드뷰 
 */
public class AdViewAdop {
	
	/** 상태 값 저장.*/
    private BaseAdView mAdview;    
    private WebView webView;

	/**
	 * 애드뷰를 로드합니다.
	 * @param AdopView	AdopView 클래스
	 * @param adinfo	내부 광고정보  클래스
	 */
	public View loadAdview(BaseAdView AdopView, AdEntry adinfo){
		
		mAdview = AdopView;

		try {
			webView = new CustomWebView(AdopView.getContext());
			String ad = adinfo.getAdcode();
			
			// An ad code without the exact "<!DOCTYPE html>" substring counts as no ad, so nothing
			// is added to the container.
			if(ad == null || !ad.contains("<!DOCTYPE html>")) { 
            	Common.write_Log("2d4833cf-330b-11e8-bbc3-02c31b446301", "no ad");
            	mAdview.loadFailed("2d4833cf-330b-11e8-bbc3-02c31b446301");	
			}
			else {
				// Encoding the UTF-8 bytes as base64 lets loadData take the markup without
				// percent-escaping and keeps non-ASCII text intact.
				String base64Data = Base64.encodeToString(ad.getBytes("UTF-8"), Base64.DEFAULT);
				webView.loadData(base64Data, "text/html; charset=utf-8", "base64");
				mAdview.addView(webView);
			}
			
		} catch(Exception e) {
			Common.write_Log("2d4833cf-330b-11e8-bbc3-02c31b446301", "Exception AdViewAdop loadAdview");
            mAdview.loadFailed("2d4833cf-330b-11e8-bbc3-02c31b446301");	
		}

		// Every path returns the container, not the WebView.
		return mAdview;
	}
}
