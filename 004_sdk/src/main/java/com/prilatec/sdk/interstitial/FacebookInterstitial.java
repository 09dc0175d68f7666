/*
 * Loads a Facebook Audience Network interstitial for an ad entry and forwards its events to a
 * BaseInterstitial callback. loadInterstitial stores the callback, the auto-show flag and the
 * fallback mode, attaches a listener, and requests the ad. When the ad loads, the callback is
 * asked to show it if auto-show was requested and is reset otherwise. A load error or a setup
 * exception calls loadNextAd when the fallback mode is "N" and loadPassbackAd for any other value.
 * Dismissal is passed on through notifyDismissed.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitial {

    private BaseInterstitial callback;
    private InterstitialAd interstitialAd;
    private boolean autoShow =false;
    private String fallbackMode = "N";


    /**
     * The showOnLoad argument is kept as autoShow, which the listener reads once loading
     * completes.
     */
    public String loadInterstitial(BaseInterstitial callback, AdEntry entry, boolean showOnLoad, String fallbackMode) {
        this.callback = callback;
        this.autoShow =showOnLoad;
        this.fallbackMode = fallbackMode;

        try {
            // The ad is bound to the callback's context and uses the entry's ad code as its
            // placement.
            interstitialAd = new InterstitialAd(callback.getContext(),entry.getAdcode());

            interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                    AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301","Facebook Interstitial Displayed");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301","Facebook Interstitial Dismissed");
                    // Dismissal is the only display event passed on to the callback; display,
                    // click and impression events are only logged or ignored.
                    FacebookInterstitial.this.callback.notifyDismissed();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301","onError : "+adError.getErrorMessage());
                    // The mode is read from the field when the error fires, so a later
                    // loadInterstitial call decides the fallback for an error that is still
                    // pending.
                    if(FacebookInterstitial.this.fallbackMode.equals("N")) {
                        FacebookInterstitial.this.callback.loadNextAd("9868ea6b-5afd-11e7-8214-02c31b446301");
                    } else {
                        FacebookInterstitial.this.callback.loadPassbackAd("9868ea6b-5afd-11e7-8214-02c31b446301");
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "onAdLoaded");

                    // With autoShow false the loaded ad is kept for a later show().
                    if (autoShow) {
                        FacebookInterstitial.this.callback.showAd();
                    } else {
                        FacebookInterstitial.this.callback.reset();
                    }
                    AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301","Imp call result : 200");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });

            // Request an ad
            interstitialAd.loadAd();
        } catch(Exception e) {
            AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "Exception loadInterstitial");

            // The catch reads the parameter, and the choice matches the listener's: exactly "N"
            // means next ad, anything else means passback.
            if(fallbackMode.equals("N")) {
                callback.loadNextAd("9868ea6b-5afd-11e7-8214-02c31b446301");
            } else {
                callback.loadPassbackAd("9868ea6b-5afd-11e7-8214-02c31b446301");
            }
        }
        // The same constant string is returned whether setup succeeded or fell back.
        return "9868ea6b-5afd-11e7-8214-02c31b446301";
    }

    public void show(){
        // Before loadInterstitial has created an ad object the field is null and show() does
        // nothing.
        if(interstitialAd != null){
            interstitialAd.show();
        }
    }

}
