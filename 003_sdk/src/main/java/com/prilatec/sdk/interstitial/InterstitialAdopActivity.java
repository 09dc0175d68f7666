/*
 * Shows HTML ad markup full screen. onCreate reads the markup from the "adopAdCode" extra and
 * loads it into a JavaScript-enabled CustomWebView centred on a black background. The activity
 * closes itself when the page's script calls adop.closeBtnClick().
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
import android.widget.RelativeLayout;

import com.prilatec.sdk.Common;
import com.prilatec.sdk.CustomWebView;

public class InterstitialAdopActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window and orientation settings are applied before super.onCreate and setContentView,
        // locking the ad to portrait with no action bar or status bar.
        getSupportActionBar().hide();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();
            String adCode = intent.getStringExtra("adopAdCode");

            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setBackgroundColor(Color.BLACK);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            webView = new CustomWebView(this);
            // Initial scale 1, together with overview mode and a wide viewport, makes the WebView
            // zoom out to fit the page's width into the view.
            webView.setInitialScale(1);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            } else {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
            webView.setScrollbarFadingEnabled(false);
            // 스크롤 바 스타일 설정
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            // Base64 encoding lets loadData take the markup unchanged, so characters such as '#'
            // or '%' are not read as URL syntax. A missing extra makes adCode null, which throws
            // here and ends in the catch.
            String encodedData = Base64.encodeToString(adCode.getBytes("UTF-8"), Base64.DEFAULT);
            webView.loadData(encodedData, "text/html; charset=utf-8", "base64");

            // The view is 90% of the screen width, for example 972 px on a 1080 px wide display,
            // with height wrapping the content. The centering rules place it in the middle of the
            // black layout.
            double width = outMetrics.widthPixels * 0.9;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            lp.setMargins(0, 0, 0, 0);

            webView.setLayoutParams(lp);

            relativeLayout.addView(webView);

            // Exposed to page scripts as the object "adop". The @JavascriptInterface annotation is
            // required for closeBtnClick to be callable on API 17 and later.
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void closeBtnClick() {
                    InterstitialAdopActivity.this.finish();
                }
            }, "adop");

            setContentView(relativeLayout, rlp);

        } catch (Exception e) {
            // Any failure is only logged. If it happened before setContentView, the activity stays
            // open without this layout.
            Common.write_Log("2d4833cf-330b-11e8-bbc3-02c31b446301",
                    "Exception AdViewAdop onCreate");
        }
    }
}
