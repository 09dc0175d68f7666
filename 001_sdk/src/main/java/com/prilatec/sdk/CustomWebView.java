/*
 * A WebView preconfigured with JavaScript, DOM storage, zoom and no cache, which keeps every
 * navigation inside itself and reports page start, finish and progress to a WebViewCallback.
 * setWebViewCallback must be called before any page loads, because the client callbacks use
 * mCallback without a null check. goURL and goHTML ignore null or blank input and trim what they
 * load.
 */
package com.prilatec.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.charset.StandardCharsets;

public class CustomWebView extends WebView {
	
	public interface WebViewCallback{
		public void webviewUrlLoading(String url);
		public void webviewProgressChanged(int progress);
		public void webviewUrlLoadComplete();
	}
	
	private WebViewCallback mCallback;
	
	public CustomWebView(Context context) {
		super(context);
		init();
	}
	
	public CustomWebView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void init(){
		
		setBackgroundColor(Color.parseColor("#ffffff"));
		getSettings().setJavaScriptEnabled(true);
		
		getSettings().setSupportZoom(true); 
	    getSettings().setBuiltInZoomControls(true);
	    getSettings().setUseWideViewPort(true);
	    
	    // Pages that declare no charset are decoded as EUC-KR.
	    getSettings().setDefaultTextEncodingName("euc-kr");
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
		getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		getSettings().setDomStorageEnabled(true);
		getSettings().setAllowContentAccess(true);
		
		setWebViewClient(new MyWebViewClient());
		setWebChromeClient(new MyWebChromeClient());
		
		setDrawingCacheEnabled(false);
		clearCache(true);
		setHorizontalScrollBarEnabled(false); //Scroll
		setVerticalScrollBarEnabled(true); //Scroll
		setFocusableInTouchMode(false);
		requestFocus();
		
	}
	
	
	public void setWebViewCallback(WebViewCallback callback){
		mCallback		= callback;
	}
	
	public void goURL(String url){
		if(!isEmpty(url)) {
			url					= url.trim();
			loadUrl(url);
		}
	}
	
	/**
	 * Takes HTML markup, not a URL.
	 */
	public void goHTML(String html){
		if(!isEmpty(html)) {
			html					= html.trim();
			// Base64 lets the markup pass through loadData without escaping characters such as '#'
			// or '%'.
			loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
		}
	}
	
	@Override
    protected void finalize() throws Throwable {
		super.finalize();
	}
	
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView  view,  String  url)  {
			
			// Loads every link in this same view instead of handing it to another app.
			view.loadUrl(url);

		    return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mCallback.webviewUrlLoading(url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mCallback.webviewUrlLoadComplete();
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient{

	    public void onProgressChanged(WebView view, int newProgress) {
	    	mCallback.webviewProgressChanged(newProgress);
	    }
	    
	}
	
	/**
	 * True for null or whitespace-only text.
	 */
	public boolean isEmpty(String text) {
		if( text==null ) return true;
		if( text.trim().length()<=0 ) return true;

		return false;
	}

}
