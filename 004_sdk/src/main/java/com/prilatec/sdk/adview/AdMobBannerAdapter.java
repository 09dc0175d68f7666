/*
 * Wraps a Google Mobile Ads banner for a BaseAdView container. loadAdView builds and sizes the
 * banner from an AdEntry, adds it to the container and starts an asynchronous load; the result
 * arrives through the shared listener field. The container, entry and fallback type are kept in
 * fields because the listener callbacks run later and need them to report success or to ask the
 * container for another ad. A fallback type of "N" selects loadNextAdFillRate and any other value
 * selects loadAdAfterType, both for thrown exceptions and for load failures. pause and destroy act
 * on the last banner created and do nothing before the first load.
 */
package com.prilatec.sdk.adview;

import android.view.View;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBannerAdapter {

    private AdView adView = null;

    private BaseAdView container;
    private AdEntry entry = null;
    /**
     * Stays "N", so the fill-rate fallback path applies, until loadAdView stores the caller's
     * value.
     */
    private String fallbackType = "N";

    public View loadAdView(BaseAdView baseAdView, AdEntry entry, String fallType) {
        container = baseAdView;
        this.entry = entry;
        fallbackType = fallType;

        try {
            // Turns the entry's gender string into the number passed to the request builder: MALE
            // gives 1, FEMALE gives 2, and an empty or unrecognised value stays 0.
            int gender = 0;
            // getGender must not return null; a NullPointerException here is caught below and runs
            // the fallback.
            if(!entry.getGender().equals("")) {
                if(entry.getGender().equals(AdEntry.MALE)) {
                    gender = 1;
                } else if(entry.getGender().equals(AdEntry.FEMALE)) {
                    gender = 2;
                }
            }

            adView = new AdView(baseAdView.getContext());
            adView.setAdUnitId(entry.getAdcode());

            // Only the exact strings "320x100" and "300x250" pick a larger size. Any other value,
            // including an empty one, gets the standard banner.
            if(entry.getbSize().equals("320x100")) {
                adView.setAdSize(AdSize.LARGE_BANNER);
            } else if(entry.getbSize().equals("300x250")) {
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            } else {
                adView.setAdSize(AdSize.BANNER);
            }

            // Attached before the request is sent, so every load outcome is delivered to the
            // listener.
            adView.setAdListener(listener);
            baseAdView.addView(adView);

            AdRequest adRequest = new AdRequest.Builder()
                    .setGender(gender)
                    .build();
            adView.loadAd(adRequest);
        } catch(Exception e) {
            // Any exception while the banner is built or loaded hands control back to the
            // container so it can try another source.
            AdClient.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "Exception loadAdview");
            if(fallbackType.equals("N")){
                container.loadNextAdFillRate("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
            } else
                container.loadAdAfterType("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
        }


        // Returns the banner while its load is still pending. The result is null if an exception
        // came before the AdView was constructed.
        return adView;
    }

    public void pause() {
        if(adView != null)
            adView.pause();
    }

    public void destroy() {
        if(adView != null)
            adView.destroy();
    }

    /**
     * One listener is shared by every banner this adapter creates. Each callback reads container
     * and fallbackType as they stand when it fires, so these hold the values from the latest
     * loadAdView call.
     */
    private AdListener listener = new AdListener() {
        @Override
        public void onAdLoaded() {
            AdClient.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdLoaded");
            if(container != null)
                container.onAdReceived();
            AdClient.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "Imp call result : 200");
        }

        @Override
        public void onAdFailedToLoad(int error) {
            String errorMessage = "";
            // A code that matches no case leaves the message empty, so the log line reads just
            // "onAdFailedToLoad".
            switch(error) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR :
                    errorMessage = "Internal error";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST :
                    errorMessage = "Invalid request";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR :
                    errorMessage = "Network Error";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL :
                    errorMessage = "No fill";
                    break;
            }
            AdClient.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdFailedToLoad" + errorMessage);
            // The container is null only if this callback fires before loadAdView has stored it.
            if(container != null){
                if(fallbackType.equals("N")){
                    container.loadNextAdFillRate("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
                } else
                    container.loadAdAfterType("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
            }
        }

        @Override
        public void onAdOpened() {
            AdClient.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdOpened");
        }

        // Closing the ad's opened view is reported to the container through onAdClicked. Opening
        // it and leaving the app are only logged.
        @Override
        public void onAdClosed() {
            AdClient.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdClosed");
            if(container != null)
                container.onAdClicked();
        }

        @Override
        public void onAdLeftApplication() {
            AdClient.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdLeftApplication");
        }
    };
}
