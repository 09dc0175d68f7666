/*
 * Loads one banner entry through the skplanet tad AdView into a BaseAdView. loadAd sets the
 * entry's adcode as client ID, no animation, refresh interval 0 and no backfill, then requests an
 * ad and adds the view. onAdLoaded reports success through onAdReceived, while onAdFailed or an
 * exception advances the waterfall, by loadNextAdFillRate when fbbFlag is "N" and loadAdAfterType
 * otherwise. The other listener events are ignored.
 */
package com.prilatec.sdk.adview;

import android.view.View;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.skplanet.tad.AdListener;
import com.skplanet.tad.AdRequest;
import com.skplanet.tad.AdView;

public class SkplanetAdLoader {
    private BaseAdView adView;
    /**
     * Last created view; destroy releases it.
     */
    private AdView tadView = null;
    private AdEntry adEntry = null;
    private String fbbFlag = "N";

    /**
     * Shared by every view from this loader; it reads adView and fbbFlag when called, so the
     * latest loadAd decides where results go.
     */
    private AdListener listener = new AdListener() {

        @Override
        public void onAdFailed(AdRequest.ErrorCode ec) {
            AdClient.logAdNetwork("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "onAdFail  " + ec);
            if(fbbFlag.equals("N")){
                adView.loadNextAdFillRate("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
            }else{
                adView.loadAdAfterType("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
            }

        }

        @Override
        public void onAdWillLoad() {
        }

        @Override
        public void onAdLoaded() {
            adView.onAdReceived();
            AdClient.logAdNetwork("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "onAdLoaded");
        }

        @Override
        public void onAdExpandClosed() {
        }

        @Override
        public void onAdResizeClosed() {
        }

        @Override
        public void onAdExpanded() {
        }

        @Override
        public void onAdResized() {
        }

        @Override
        public void onAdPresentScreen() {
        }

        @Override
        public void onAdDismissScreen() {
        }

        @Override
        public void onAdLeaveApplication() {
        }

        // Clicks are not passed on to BaseAdView.onAdClicked.
        @Override
        public void onAdClicked() {
        }
    };

    public View loadAd(BaseAdView adView, AdEntry ae, String fbb) {
        this.adView = adView;
        adEntry = ae;
        this.fbbFlag = fbb;

        try {
            tadView = new AdView(adView.getContext(), null);

            tadView.setClientId(ae.getAdcode());
            tadView.setSlotNo(2);
            tadView.setAnimationType(AdView.AnimationType.NONE);
            tadView.setRefreshInterval(0L);
            tadView.setUseBackFill(false);

            tadView.setListener(listener);

            // The request has its own catch, so a failing loadAd advances the waterfall the same
            // way as a failure while building the view, and execution then goes on to addView
            // below.
            try {
                tadView.loadAd(null);
            } catch (Exception ex) {
                AdClient.logAdNetwork("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "Exception loadAdview");
                if(fbbFlag.equals("N")){
                    this.adView.loadNextAdFillRate("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
                }else{
                    this.adView.loadAdAfterType("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
                }
            }

            this.adView.addView(tadView);

        } catch (Exception ex) {
            AdClient.logAdNetwork("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "Exception loadAdview");
            if(fbbFlag.equals("N")){
                this.adView.loadNextAdFillRate("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
            }else{
                this.adView.loadAdAfterType("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
            }
        }

        // Returns the view, which after a construction failure may be null or an earlier one.
        return tadView;
    }

    public void destroy() {
        if (tadView != null) {
            tadView.destroyAd();
        }
    }

}
