/*
 * Displays an interstitial from an HTML string passed in the launching Intent under the
 * "adopAdCode" extra, in a full-screen, portrait activity with a black background. onCreate builds
 * a RelativeLayout holding a centered AdWebView 95% of the screen width wide. It loads the markup
 * into the view and exposes a JavaScript object named "adop" whose closeBtnClick finishes the
 * activity. Any failure during setup is only logged, and the activity is then left without a
 * content view.
 */
package com.prilatec.sdk.interstitial;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilatec.sdk.AdFetcher;
import com.prilatec.sdk.AdWebView;

/**
 * Interstitial을 위한 웹뷰 Activity
 */
public class InterstitialAdopActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            // If the extra is missing, html is null, so getBytes below throws and the catch logs
            // the failure.
            String html = intent.getStringExtra("adopAdCode");

            
            RelativeLayout rl = new RelativeLayout(this);
            rl.setBackgroundColor(Color.BLACK);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            webView = new AdWebView(this);
            // Initial scale 1, together with overview mode and a wide viewport, makes the WebView
            // zoom the page out to fit the view's width.
            webView.setInitialScale(1);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            } else {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }

            //Keep scrollbars visible, drawn outside the content
            webView.setScrollbarFadingEnabled(false);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // Passed as base64 so '#' and '%' in the markup are not read as URL syntax.
            webView.loadData(Base64.encodeToString(html.getBytes("UTF-8"), Base64.DEFAULT), "text/html; charset=utf-8", "base64");

            // The width is 95% of the display width in pixels; for example, 1080 px gives (int)
            // 1026.0 = 1026 px. The height wraps the content.
            RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams((int) (outMetrics.widthPixels * 0.95), LinearLayout.LayoutParams.WRAP_CONTENT) ;
            // CENTER_IN_PARENT alone centers the view both ways, and the horizontal and vertical
            // rules repeat that.
            vp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE) ;
            vp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE) ;
            vp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE) ;
            vp.setMargins(0, 0, 0, 0);

            this.webView.setLayoutParams(vp);
            rl.addView(this.webView);

            //Set javascript Interface
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void closeBtnClick() {
                    InterstitialAdopActivity.this.finish();
                }
            }, "adop");

            // setContentView is reached only if every earlier step succeeded.
            setContentView(rl, param) ;

        } catch (Exception e) {
            AdFetcher.logAdNetwork("2d4833cf-330b-11e8-bbc3-02c31b446301", "Exception AdViewAdop onCreate");
        }
    }
}
