/*
 * Shows an HTML ad full screen in portrait mode. The markup passed in the "adopAdCode" extra is
 * base64-encoded and loaded into an AdWebView centred in a black layout at 90% of the screen
 * width. The page can close the activity by calling closeBtnClick on the JavaScript object named
 * "adop". Any exception during setup is only logged, so the activity may stay open without
 * content.
 */
package com.prilatec.sdk.interstitial;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdWebView;

public class InterstitialAdopActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window and orientation setup comes before super.onCreate. getSupportActionBar() returns
        // null under a theme without an action bar; there is nothing to hide then.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        try {
            String adopAdCode = getIntent().getStringExtra("adopAdCode");

            RelativeLayout mainlayout = new RelativeLayout(this);
            mainlayout.setBackgroundColor(Color.BLACK);
            RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            webView = new AdWebView(this);
            webView.setInitialScale(1);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Overview mode with a wide viewport lets the page lay out at its own width and then
            // be zoomed out to fit the view.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);


            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            } else {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
            webView.setScrollbarFadingEnabled(false);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            // Base64 lets loadData take markup containing characters such as # or %, which the
            // plain form would misread; the UTF-8 bytes match the charset named in the MIME type.
            // A missing extra makes getBytes throw, and the catch only logs it.
            String encodeData = Base64.encodeToString(adopAdCode.getBytes("UTF-8"), Base64.DEFAULT);
            webView.loadData(encodeData, "text/html; charset=utf-8", "base64");

            int margin = 0;
            // The ad is 90% of the screen width, with its height following the content; a
            // 1080-pixel screen gives a 972-pixel view.
            double layoutWidth = (outMetrics.widthPixels * 0.9);


            RelativeLayout.LayoutParams flexParams = new RelativeLayout.LayoutParams((int) layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            flexParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            flexParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            flexParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            flexParams.setMargins(margin, margin, margin, margin);

            webView.setLayoutParams(flexParams);

            mainlayout.addView(webView);
            // Methods of a JavaScript interface run on a WebView background thread, not on the
            // main thread.
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void closeBtnClick() {
                    finish();
                }
            }, "adop");

            // The layout becomes the content view only if every step above succeeded.
            setContentView(mainlayout, mainParams);

        } catch (Exception e) {
            AdClient.logAdNetwork("2d4833cf-330b-11e8-bbc3-02c31b446301", "Exception AdViewAdop onCreate");
        }
    }

}
