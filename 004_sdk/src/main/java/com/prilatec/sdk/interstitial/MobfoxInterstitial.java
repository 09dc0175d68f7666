/*
 * Loads a MobFox interstitial, using the entry's ad code as the inventory hash, and forwards its
 * events to a BaseInterstitial callback. loadInterstitial stores the callback and fallback mode,
 * attaches a listener and starts the load. Every successful load goes straight to the callback's
 * showAd, and closing the ad calls notifyDismissed. A failed load or a setup exception calls
 * loadNextAd when the fallback mode is "N" and loadPassbackAd otherwise. show() displays the ad
 * only once MobFox reports it ready.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.mobfox.sdk.interstitialads.InterstitialAd;
import com.mobfox.sdk.interstitialads.InterstitialAdListener;

public class MobfoxInterstitial {

    private BaseInterstitial callback;
    private InterstitialAd mobfoxAd;
    private boolean autoLoad =false;
    private String fallbackMode = "N";

    public String loadInterstitial(BaseInterstitial callback, AdEntry entry, boolean autoLoad, String fallbackMode) {
        this.callback = callback;
        this.autoLoad = autoLoad;
        this.fallbackMode = fallbackMode;

        try {
            mobfoxAd = new InterstitialAd(callback.getContext());

            // The listener is attached before the inventory hash is set and load starts, so events
            // raised by that load reach it.
            mobfoxAd.setListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialFailed(InterstitialAd interstitialAd, Exception e) {
                    AdClient.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialFailed()" + e.getMessage());
                    // The mode is read from the field when the failure arrives, so the most recent
                    // loadInterstitial call decides where a pending failure falls back.
                    if(MobfoxInterstitial.this.fallbackMode.equals("N")) {
                        MobfoxInterstitial.this.callback.loadNextAd("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
                    } else {
                        MobfoxInterstitial.this.callback.loadPassbackAd("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
                    }
                }

                @Override
                public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                    AdClient.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialLoaded()");
                    // There is no reset branch here: each load result is passed straight to
                    // showAd.
                    MobfoxInterstitial.this.callback.showAd();
                }

                @Override
                public void onInterstitialClosed(InterstitialAd interstitialAd) {
                    AdClient.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialClosed()");
                    // Only closing is passed on to the callback; finished, clicked and shown
                    // events are logged and nothing more.
                    MobfoxInterstitial.this.callback.notifyDismissed();
                }

                @Override
                public void onInterstitialFinished() {
                    AdClient.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialFinished()");
                }

                @Override
                public void onInterstitialClicked(InterstitialAd interstitialAd) {
                    AdClient.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialClicked()");
                }

                @Override
                public void onInterstitialShown(InterstitialAd interstitialAd) {
                    AdClient.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialShown()");
                }
            });

            mobfoxAd.setInventoryHash( entry.getAdcode());
            // load() is the last step, after the listener and inventory hash are in place.
            mobfoxAd.load();
        } catch(Exception e) {
            AdClient.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "Exception loadInterstitial");

            // The catch reads the parameter, so a setup exception follows this call's mode:
            // exactly "N" means the next ad, anything else means passback.
            if(fallbackMode.equals("N")) {
                callback.loadNextAd("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
            } else {
                callback.loadPassbackAd("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
            }
        }
        // The same constant string that tags this class's logs and callbacks is returned whether
        // or not setup threw.
        return "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5";
    }

    public void show(){
        // The ready check makes show() do nothing before loading completes or after a failed load.
        if(mobfoxAd!=null && mobfoxAd.isReady()){
            mobfoxAd.show();
        }
    }

}
