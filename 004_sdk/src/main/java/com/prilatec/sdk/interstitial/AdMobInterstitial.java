/*
 * Loads one Google Mobile Ads interstitial for an ad entry and reports the outcome to a
 * BaseInterstitial callback. loadInterstitial stores the callback, the show-on-load flag and the
 * fallback mode in fields that the shared listener reads when events arrive, then builds a request
 * carrying a gender code and starts the load. After a successful load the callback is either asked
 * to show the ad or reset. After a load failure, or an exception during setup, fallback mode "N"
 * calls loadNextAd and any other value calls loadPassbackAd. show() displays the ad only once it
 * reports itself loaded.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitial {

    private BaseInterstitial callback;
    private InterstitialAd admobAd = null;
    private boolean showOnLoad = false;
    private AdEntry entry = null;
    private String fallbackMode = "N";

    /**
     * One listener instance serves every load, and it reads callback, showOnLoad and fallbackMode
     * only when an event fires, so calling loadInterstitial again changes how events still pending
     * from an earlier load are handled.
     */
    private AdListener listener = new AdListener() {
        @Override
        public void onAdLoaded() {
            AdClient.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdLoaded");
            if (showOnLoad){
                callback.showAd();
            }else{
                callback.reset();
            }
            AdClient.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "Imp call result : 200");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            AdClient.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdFailedToLoad");

            // Only the exact string "N" selects loadNextAd; any other value, including "n" or an
            // empty string, goes to loadPassbackAd.
            if(fallbackMode.equals("N")) {
                callback.loadNextAd("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
            } else {
                callback.loadPassbackAd("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();

            AdClient.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdClosed");

            callback.notifyDismissed();
        }
    };

    public String loadInterstitial(BaseInterstitial callback, AdEntry entry, boolean showOnLoad, String fallbackMode) {
        this.fallbackMode = fallbackMode;
        try {
            this.callback = callback;
            this.showOnLoad = showOnLoad;
            this.entry = entry;

            // The gender code stays 0 when the entry's gender is empty or matches neither
            // constant; AdEntry.MALE gives 1 and AdEntry.FEMALE gives 2, which setGender then
            // receives.
            int gender = 0;

            if (!entry.getGender().equals("")) {
                if (entry.getGender().equals(AdEntry.MALE)) {
                    gender = 1;
                } else if (entry.getGender().equals(AdEntry.FEMALE)) {
                    gender = 2;
                }
            }

            admobAd = new InterstitialAd(callback.getContext());

            admobAd.setAdUnitId(entry.getAdcode());
            AdRequest request = new AdRequest.Builder().setGender(gender).build();
            admobAd.loadAd(request);
            admobAd.setAdListener(listener);

        } catch(Exception e) {
            AdClient.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "Exception loadInterstitial");

            // This reads the fallbackMode parameter, not the field, so setup failures follow this
            // call's mode.
            if(fallbackMode.equals("N")) {
                callback.loadNextAd("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
            } else {
                callback.loadPassbackAd("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
            }
        }
        // The same constant string that tags every log and callback call is returned whether or
        // not setup threw.
        return "41350b05-4415-44b2-8e17-b5fe52d1bd6e";
    }

    public void show(){
        // The loaded check makes show() do nothing before loading finishes or after a failed load.
        if(admobAd != null && admobAd.isLoaded()){
            admobAd.show();
        }
    }

}
