/*
 * Loads an interstitial through the T-Ad library for BaseInterstitial. It configures an
 * AdInterstitial on the owner's Activity and asks it to load. On the loaded callback it shows the
 * ad and then tells the owner. A failed callback or an exception during setup passes control back
 * to the owner's waterfall, using the isFbb copy taken at load time to choose loadNextAd or
 * loadPassbackAd.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.skplanet.tad.AdInterstitial;
import com.skplanet.tad.AdInterstitialListener;
import com.skplanet.tad.AdRequest;

public class TadInterstitialLoader {
    private BaseInterstitial owner;

    private AdInterstitial adInterstitial = null;

    /**
     * Decides whether the owner gets showAd or reset once the ad is shown.
     */
    private boolean showOnLoad = false;
    private AdEntry adEntry = null;
    private String isFbb = "N";


    public String loadTad(BaseInterstitial owner, AdEntry adEntry, boolean showOnLoad, String isFbb) {
        this.isFbb = isFbb;
        try {
            this.owner = owner;
            this.showOnLoad = showOnLoad;
            this.adEntry = adEntry;

            // With a non-Activity context adInterstitial stays null; loadAd then throws, and the
            // outer catch moves the waterfall on.
            if (owner.getContext() instanceof Activity) {
                adInterstitial = new AdInterstitial((Activity)owner.getContext());
                adInterstitial.setClientId(adEntry.getAdcode());
                adInterstitial.setSlotNo(3);
                adInterstitial.setAutoCloseWhenNoInteraction(false);
                adInterstitial.setAutoCloseAfterLeaveApplication(false);
                adInterstitial.setListener(listener);
            }

            try {
                // A failure here goes on to the outer catch, which falls back to the next ad.
                adInterstitial.loadAd(null);
            } catch (Exception e) {
                throw e;
            }

        } catch (Exception e) {
            AdClient.logAdNetwork("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "Exception loadInterstitial");

            if (isFbb.equals("N")) {
                this.owner.loadNextAd("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
            } else {
                this.owner.loadPassbackAd("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
            }

        }

        // Returned at once, also after a fallback above; the outcome arrives through the listener.
        return "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c";
    }


    private AdInterstitialListener listener = new AdInterstitialListener() {
        @Override public void onAdFailed(AdRequest.ErrorCode errorCode) {
            AdClient.logAdNetwork("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "interstitial onAdFailed " + errorCode);
            if (isFbb.equals("N")) {
                owner.loadNextAd("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
            } else {
                owner.loadPassbackAd("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
            }
        }

        // Empty callbacks: only onAdFailed and onAdLoaded drive the waterfall.
        @Override public void onAdWillLoad() {
        }

        @Override public void onAdLoaded() {
            AdClient.logAdNetwork("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "interstitial onAdLoaded");
            // The ad is shown only when the library reports it ready; otherwise nothing is shown
            // and the owner is not told.
            if (adInterstitial.isReady()) {
                try {
                    // The library shows the ad here, before the owner is notified.
                    adInterstitial.showAd();
                    if (showOnLoad) {
                        owner.showAd();
                    }else{
                        owner.reset();
                    }
                } catch (Exception e) {
                    // An exception while showing is only printed; the waterfall does not move on.
                    e.printStackTrace();
                }
            }
        }

        @Override public void onAdPresentScreen() {
        }

        @Override public void onAdDismissScreen() {
        }

        @Override public void onAdLeaveApplication() {
        }

    };
}
