/*
 * Builds a Google Mobile Ads banner for one ad entry, adds it to a BaseAdView container and starts
 * loading it. The listener reports the outcome to that same container. A failed load, or any
 * exception while the view is being built, makes the container move to its next entry through
 * loadNextAd. A successful load calls resetAndNotify, and a closed ad calls notifyAdClosed.
 * loadAdView sets container and entry before the ad can load, and pause and destroy act on the
 * AdView it created.
 */
package com.prilatec.sdk.adview;

import android.view.View;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFetcher;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBannerAdView {
    private AdView adView = null;
    private BaseAdView container = null;
    private AdEntry entry = null;

    public AdMobBannerAdView() {
    }

    public View loadAdView(BaseAdView container, AdEntry entry) {
        this.container = container;
        this.entry = entry;

        try {
            // Gender code sent with the request. It stays 0 when the entry's gender is empty or
            // matches neither constant, becomes 1 for MALE and 2 for FEMALE.
            int gender = 0;
            if(!entry.getGender().equals("")) {
                if (entry.getGender() == AdEntry.MALE)
                    gender = 1;
                else if (entry.getGender() == AdEntry.FEMALE)
                    gender = 2;
            }

            adView = new AdView(container.getContext());
            adView.setAdUnitId(entry.getAdcode());

            // The size string picks the format: "320x100" gives LARGE_BANNER and "300x250" gives
            // MEDIUM_RECTANGLE. Any other value, including an empty one, falls back to the
            // standard BANNER.
            if(entry.getbSize().equals("320x100"))
                adView.setAdSize(AdSize.LARGE_BANNER);
            else if(entry.getbSize().equals("300x250"))
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            else
                adView.setAdSize(AdSize.BANNER);

            // The listener is attached before loadAd, so every load callback for this request
            // reaches it.
            adView.setAdListener(adListener);
            this.container.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().setGender(gender).build();

            adView.loadAd(adRequest);
        }catch(Exception e) {
            // Any failure while building the view, such as a missing entry field, is logged under
            // this network's key, and control passes to the container's next entry.
            AdFetcher.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "Exception loadAdview");
            this.container.loadNextAd("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
        }

        // This is null if the exception came before the AdView was created.
        return adView;
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            String errorMessage = "";

            // Error codes not listed here leave errorMessage empty, so the log line reads just
            // "onAdFailedToLoad".
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    errorMessage = "Internal error";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    errorMessage = "Invalid request";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    errorMessage = "Network Error";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    errorMessage = "No fill";
                    break;
            }

            AdFetcher.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdFailedToLoad" + errorMessage);

            // container is null only if loadAdView never ran, so these callbacks check it before
            // using it.
            if(container != null) {
                container.loadNextAd("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
            }
        }

        @Override
        public void onAdOpened() {
            AdFetcher.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdOpened");
        }

        @Override
        public void onAdClosed() {
            AdFetcher.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdClosed");

            if(container != null) {
                container.notifyAdClosed();
            }
        }

        @Override
        public void onAdLeftApplication() {
            AdFetcher.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdLeftApplication");
        }

        @Override
        public void onAdLoaded() {
            AdFetcher.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdLoaded");

            if(container != null) {
                container.resetAndNotify();
            }
            // Logs a fixed 200 result; this line makes no network call.
            AdFetcher.logAdNetwork("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "Imp call result : " + 200);
        }

    };

    /**
     * Does nothing until loadAdView has created the AdView.
     */
    public void pause() {
        if(adView != null)
            adView.pause();
    }

    /**
     * Same guard as pause: only an AdView created by loadAdView is destroyed.
     */
    public void destroy() {
        if(adView != null)
            adView.destroy();
    }
}
