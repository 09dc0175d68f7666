/*
 * Loads a Linkmine script tag into a WebView and decides success by reading the rendered body once
 * the page finishes. In MyWebViewClient, onPageFinished fetches the body HTML. Before KitKat it
 * goes through the "Android" JavaScript bridge; from KitKat on it uses evaluateJavascript. Both
 * paths check the text for a fixed notice string: if it is present they report loadFailed,
 * otherwise loadSucces plus a CompassApiTask built from the stored entry. Links clicked in the
 * page are routed by scheme to external activities. The webResult and mAdinfo fields are shared
 * between loadAdview and these callbacks.
 */
package com.prilatec.sdk.adview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.CustomWebView;

import java.net.URISyntaxException;

/**
 * 링크마인 애드뷰
 */
public class AdViewLinkmine {
	/** 상태 값 저장.*/
	private BaseAdView mAdview;    
    private WebView webView;
    private String webResult = "";
    private AdEntry mAdinfo;
	/**
	 * 애드뷰를 로드합니다.
	 * @param AdopView	AdopView 클래스
	 * @param adinfo	내부 광고정보  클래스
	 */
	public View loadAdview(BaseAdView AdopView, AdEntry adinfo){
		
		mAdview = AdopView;
		// The entry is kept for the CompassApiTask started once the page reports success.
		mAdinfo = adinfo;

		try {
			webView = new CustomWebView(AdopView.getContext());

			// The client and the bridge must be installed before loadData, or the finished-page
			// check and the getHtml callback would never run for this load.
			webView.setWebViewClient(new MyWebViewClient());
			webView.addJavascriptInterface(new MyJavascriptInterface(), "Android");

			String type = "";
			// "300x250" maps to script type "D"; every other size maps to "A1".
			if(adinfo.getbSize().equals("300x250")) {
				type = "D";
			}
			else {
				type = "A1";
			}
			// For example, ad code "abc" with size "320x50" yields a script URL ending in
			// app_code=abc&type=A1.
			String ad = "<script src=\"http://api.linkmine.co.kr/script.proc?app_code="+adinfo.getAdcode()+"&type="+type+"\"></script>";
			
			webView.loadData(ad, "text/html", null);
			
			// The WebView is attached right away, and success or failure is reported later from
			// the page-finished handling.
			mAdview.addView(webView);
			
		} catch(Exception e) {
			Common.write_Log("bd59aee9-8878-11e7-8214-02c31b446301", "Exception loadAdview");
            mAdview.loadFailed("bd59aee9-8878-11e7-8214-02c31b446301");	
		}

		return mAdview;
	}
	
	private class MyJavascriptInterface {

		@JavascriptInterface
		public void getHtml(String html) {
			Common.write_Log("bd59aee9-8878-11e7-8214-02c31b446301", html);
			
			webResult = html;
			
			// This is the same check as the KitKat path: if the body contains the fixed notice
			// text, the load counts as a failure.
			if(webResult.contains("라이브 중인 파트너 코드가 아닙니다.")) {
				mAdview.loadFailed("bd59aee9-8878-11e7-8214-02c31b446301");	
				Common.write_Log("bd59aee9-8878-11e7-8214-02c31b446301", "loadFailed()");
            	
            } else {
            	mAdview.loadSucces();
            	Common.write_Log("bd59aee9-8878-11e7-8214-02c31b446301", "loadSucces()");
            	
            	// Success also starts a CompassApiTask with the entry, this file's identifier
            	// string and "1".
            	Common.CompassApiTask compassApiTask = new Common.CompassApiTask(mAdinfo, "bd59aee9-8878-11e7-8214-02c31b446301", "1", null);
            	compassApiTask.execute();
            }

		}

	}

	private class MyWebViewClient extends WebViewClient {


		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// evaluateJavascript does not exist before KitKat, so the body is sent through the
			// bridge with a javascript: URL.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
				view.loadUrl("javascript:window.Android.getHtml(document" +
						".getElementsByTagName('body')[0].innerHTML);");
			} else{
				view.evaluateJavascript("document.getElementsByTagName('body')[0].innerHTML", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						// \\uXXXX 이스케이프를 문자로 복원
						StringBuilder sb = new StringBuilder();
						for (int i = 0, len = s.length(); i < len; i++) {
							char ch = s.charAt(i);
							if (ch == '\\' && s.charAt(i + 1) == 'u') {
								sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
								i += 5;
							} else
								sb.append(ch);
						}
						webResult = sb.toString();
						if(webResult.contains("라이브 중인 파트너 코드가 아닙니다.")) {
							mAdview.loadFailed("bd59aee9-8878-11e7-8214-02c31b446301");
							Common.write_Log("bd59aee9-8878-11e7-8214-02c31b446301", "loadFailed()");

						} else {
							mAdview.loadSucces();
							Common.write_Log("bd59aee9-8878-11e7-8214-02c31b446301", "loadSuccess()");

							Common.CompassApiTask compassApiTask = new Common.CompassApiTask(mAdinfo, "bd59aee9-8878-11e7-8214-02c31b446301", "1", null);
							compassApiTask.execute();
						}
					}
				});

			}

			// Requests a redraw after the content has finished loading.
			view.invalidate();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url != null && url.startsWith("intent:")) {
				try {
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);


					Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
					marketLaunch.setData(Uri.parse("market://details?id=" + intent.getPackage()));
					view.getContext().startActivity(marketLaunch);
					return true;

				} catch (Exception e) {
					Common.write_Log("bd59aee9-8878-11e7-8214-02c31b446301", "intent err " + e.getMessage());
				}

			} else if (url != null && url.startsWith("market://")) {
				try {

					// For market, http(s) and tstore URLs, true is returned even when the parsed
					// intent is null, so the WebView never loads these itself.
					Intent intent = parseBrowsableIntent(url);
					if (intent != null) {

						view.getContext().startActivity(intent);
					}
					return true;

				} catch (Exception e) {
					Common.write_Log("bd59aee9-8878-11e7-8214-02c31b446301", "market err " + e.getMessage());
				}

			}
			// http, https 로 시작하는 string일때 intent로 처리합니다.
			else if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
				try {

					Intent intent = parseBrowsableIntent(url);
					if (intent != null) {

						view.getContext().startActivity(intent);
					}
					return true;

				} catch (Exception e) {
					Common.write_Log("bd59aee9-8878-11e7-8214-02c31b446301", "http err " + e.getMessage());
				}

			} else if (url != null && url.startsWith("tstore://")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					if (intent != null) {
						view.getContext().startActivity(intent);
					}
					return true;
				} catch (Exception e) {
					Common.write_Log("bd59aee9-8878-11e7-8214-02c31b446301", "tstore err " + e.getMessage());
				}
			}

			// This is reached for other schemes and when a branch above threw. The URL loads in
			// the same WebView and false is returned.
			view.loadUrl(url);
			return false;
		}

		/**
		 * Parses the URL as an intent URI, adds the BROWSABLE category, and clears the component
		 * and, on API 15 and later, the selector. The intent is then resolved only by category and
		 * data matching, not by a named target.
		 */
		private Intent parseBrowsableIntent(String url) throws URISyntaxException {
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				intent.setSelector(null);
			}
			return intent;
		}
	}
}
