/*
 * Shows an entry whose adcode is a whole HTML document in an AdWebView added to the BaseAdView.
 * Only an adcode containing "<!DOCTYPE html>" is loaded; anything else, or an exception, counts as
 * no fill and advances the waterfall by loadNextAdFillRate when fbbFlag is "N" and by
 * loadAdAfterType otherwise. Nothing here calls onAdReceived.
 */
package com.prilatec.sdk.adview;

import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdWebView;

public class WebAdLoader {
    private BaseAdView adView;
    private WebView webView;
    private String fbbFlag = "N";

    public View loadAd(BaseAdView adView, AdEntry ae, String fbb) {
        this.adView = adView;
        this.fbbFlag = fbb;
        try {
            // The web view is created before the adcode is checked, even when it ends up unused.
            webView = new AdWebView(adView.getContext());
            String adcode = ae.getAdcode();

            if (adcode != null && adcode.contains("<!DOCTYPE html>")) {
                String base64html = "";

                // Passing UTF-8 bytes as Base64 with the "base64" encoding keeps loadData from
                // reading characters such as '#' or '%' in the markup as URL syntax, and matches
                // the declared charset.
                byte[] data = adcode.getBytes("UTF-8");
                base64html = Base64.encodeToString(data, Base64.DEFAULT);
                webView.loadData(base64html, "text/html; charset=utf-8", "base64");
                this.adView.addView(webView);
            } else {
                AdClient.logAdNetwork("2d4833cf-330b-11e8-bbc3-02c31b446301", "no ad");
                if(fbbFlag.equals("N")){
                    this.adView.loadNextAdFillRate("2d4833cf-330b-11e8-bbc3-02c31b446301");
                }else{
                    this.adView.loadAdAfterType("2d4833cf-330b-11e8-bbc3-02c31b446301");
                }
            }
        } catch (Exception ex) {
            AdClient.logAdNetwork("2d4833cf-330b-11e8-bbc3-02c31b446301","Exception AdViewAdop loadAdview");
            if(fbbFlag.equals("N")){
                this.adView.loadNextAdFillRate("2d4833cf-330b-11e8-bbc3-02c31b446301");
            }else{
                this.adView.loadAdAfterType("2d4833cf-330b-11e8-bbc3-02c31b446301");
            }
        }
        // Returns the host BaseAdView rather than the web view.
        return this.adView;
    }


}
