/*
 * Wraps a Facebook Audience Network banner in a BaseAdView. loadAdView creates the view only once,
 * attaches a fresh listener, starts the load and adds the view to the container. It returns the
 * container itself, not the banner. Load errors and thrown exceptions both go to the container's
 * fallback, chosen by fallbackType ("N" gives loadNextAdFillRate, any other value gives
 * loadAdAfterType). destroy releases the view and clears the field, so the next load builds a new
 * one.
 */
package com.prilatec.sdk.adview;

import android.view.View;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBannerAdapter{

    private AdView adView = null;
    private BaseAdView container;
    private String fallbackType = "N";



    public View loadAdView(BaseAdView baseAdView, AdEntry entry, String fallType) {
        container = baseAdView;
        fallbackType=fallType;

        try{
            // The view is reused across calls until destroy. The size and ad code from the first
            // entry therefore stay, even if a later entry asks for others. Only "300x250" picks
            // the 250-high rectangle.
            if(adView == null) {
                if(entry.getbSize().equals("300x250")) {
                    adView = new AdView(baseAdView.getContext(), entry.getAdcode(), AdSize.RECTANGLE_HEIGHT_250);
                } else {
                    adView = new AdView(baseAdView.getContext(), entry.getAdcode(), AdSize.BANNER_HEIGHT_50);
                }
            }
            // Each call replaces the earlier listener. It reads container and fallbackType when it
            // fires, not when it is created.
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "onError : " + error.getErrorMessage());
                    if(fallbackType.equals("N")){
                        container.loadNextAdFillRate("9868ea6b-5afd-11e7-8214-02c31b446301");
                    } else
                        container.loadAdAfterType("9868ea6b-5afd-11e7-8214-02c31b446301");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "AdViewFacebook banner AD loaded.");
                    container.onAdReceived();
                    AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "Imp call result : 200");
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

            });
            adView.loadAd();
            baseAdView.addView(adView);
        } catch(Exception e) {
            AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "Exception loadAdview");
            if(fallbackType.equals("N")){
                container.loadNextAdFillRate("9868ea6b-5afd-11e7-8214-02c31b446301");
            } else
                container.loadAdAfterType("9868ea6b-5afd-11e7-8214-02c31b446301");
        }
        return baseAdView;
    }

    public void destroy(){
        if(adView!=null){
          adView.destroy();
          adView = null;
        }
    }
}
