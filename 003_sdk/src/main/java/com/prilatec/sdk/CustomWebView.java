package com.prilatec.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView set up for ad display, with a transparent background, no zoom, no scrollbars and no
 * caching.
 */
public class CustomWebView extends WebView {

    private WebViewCallback mCallback;

    public CustomWebView(Context context) {
        super(context);
        this.init();
    }

    public CustomWebView(Context context, AttributeSet attr) {
        super(context, attr);
        this.init();
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public void init() {
        setBackgroundColor(Color.TRANSPARENT);
        getSettings().setJavaScriptEnabled(true); //자바스크립트 실행 여부 결정, 기본값 false 웹뷰가 기본적으로 java script 를 실행하지 않음.

        getSettings().setSupportZoom(false);	//화면 확대, 축소 불가
        // Decoding defaults to EUC-KR, the same charset Common.getJSONFromUrl reads with.
        getSettings().setDefaultTextEncodingName("euc-kr");
        // Never uses the HTTP cache, and clearCache below also drops anything already stored.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setDomStorageEnabled(true); //HTML5 dom_storage 지원 설정을 변경
        getSettings().setAllowContentAccess(true); //컨텐츠 API 가 허용
        getSettings().setAppCacheEnabled(false); //어플리케이션 캐시 api 의 설정 및 설정 해제 관련 메소드

        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);  //웹뷰 ScrollBar 화면 오른편으로
        setDrawingCacheEnabled(false);
        clearCache(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setFocusableInTouchMode(false); //터치 이벤트 포커스가 Layout으로 전달되지않음.
        requestFocus();
    }

    /**
     * Ignores null or blank input. Otherwise trims the URL before loading it.
     */
    public void goURL(String url) {
        if (!isEmpty(url)) {
            url = url.trim();
            loadUrl(url);
        }
    }

    /**
     * The argument is HTML markup, not a URL. It is passed to loadDataWithBaseURL as text/html in
     * UTF-8, unlike the EUC-KR default set in init, so a '#' or '%' in it is kept as written.
     */
    public void goHTML(String html) {
        if (!isEmpty(html)) {
            html = html.trim();
            loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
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

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mCallback.webviewProgressChanged(newProgress);
        }
    }

    /**
     * Events passed to the host view: page start (with its URL), load progress and page finish.
     */
    public interface WebViewCallback {
        void webviewUrlLoading(String url);
        void webviewProgressChanged(int progress);
        void webviewUrlLoadComplete();
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public boolean isEmpty(String text) {
        if (text != null && text.trim().length() > 0)
            return false;
        else
            return true;
    }
}
