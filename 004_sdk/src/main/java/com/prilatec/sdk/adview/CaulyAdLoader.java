/*
 * Shows one banner entry through the Cauly SDK view inside a BaseAdView and feeds the result back
 * into its waterfall. loadAd builds the ad info from the entry's adcode, creates a view with the
 * shared listener and adds it; the listener's success callback calls onAdReceived, and a failed
 * request, like an exception during setup, calls loadNextAdFillRate when fbbFlag is "N" and
 * loadAdAfterType otherwise. pause and destroy act on the last created view.
 */
package com.prilatec.sdk.adview;

import android.view.View;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;

public class CaulyAdLoader {
    /**
     * Last view created by loadAd; pause and destroy act only on this one.
     */
    private CaulyAdView caulyView;
    private BaseAdView adView;
    private AdEntry entry = null;
    private String fbbFlag = "N";
    /**
     * One listener serves every view this loader creates and reads adView and fbbFlag when called,
     * so callbacks follow the most recent loadAd.
     */
    CaulyAdViewListener listener = new CaulyAdViewListener() {

        /**
         * 광고 요청 성공
         */
        @Override
        public void onReceiveAd(CaulyAdView view, boolean isChargeableAd) {

            // Both branches report success the same way; only the log text differs.
            if (!isChargeableAd) {
                AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "InterstitialCauly free banner AD received.");
                adView.onAdReceived();
            } else {
                AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "normal banner AD received.");
                adView.onAdReceived();
            }
            AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "Imp call result : 200");
        }

        /**
         * 광고 요청 실패
         */
        @Override
        public void onFailedToReceiveAd(CaulyAdView view, int errorCode, String errorMsg) {
            AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "onFailedToReceiveAd");
            // The flag stored by the latest loadAd chooses which waterfall step runs.
            if(fbbFlag.equals("N")){
                adView.loadNextAdFillRate("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
            }else{
                adView.loadAdAfterType("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
            }
        }

        /**
         * 배너 광고 클릭시 landingscene 오픈
         */
        @Override
        public void onShowLandingScreen(CaulyAdView view) {
            AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "onShowLandingScreen");
        }

        /**
         * 클릭한 배너 landingscene 닫기
         */
        @Override
        public void onCloseLandingScreen(CaulyAdView view) {
            AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "onCloseLandingScreen");
        }

    };

    /**
     * Adds the new view straight to adView, which dispatchAd has already cleared. Returns
     * caulyView, which after an exception may be null or the view from an earlier call.
     */
    public View loadAd(BaseAdView adView, AdEntry ae, String fbb) {
        this.adView = adView;
        entry = ae;
        this.fbbFlag = fbb;
        try {
            CaulyAdInfo adInfo = null;

            String caulyAge = "all";
            String caulyGender = "all";

            // Reload interval 120 with dynamic adjustment off and no transition effect.
            adInfo =
                    new CaulyAdInfoBuilder(ae.getAdcode())
                            .effect("None")
                            .reloadInterval(120)
                            .dynamicReloadInterval(false)
                            .build();

            caulyView = new CaulyAdView(adView.getContext());
            caulyView.setAdInfo(adInfo);
            caulyView.setAdViewListener(listener);

            this.adView.addView(caulyView);

        } catch (Exception ex) {
            AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "Exception loadAdview");
            if(fbbFlag.equals("N")){
                this.adView.loadNextAdFillRate("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
            }else{
                this.adView.loadAdAfterType("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
            }
        }
        return caulyView;
    }


    /**
     * Does nothing before loadAd has created a view.
     */
    public void pause() {
        if (caulyView != null) {
            caulyView.pause();
        }
    }

    public void destroy() {
        if (caulyView != null) {
            caulyView.destroy();
        }
    }
}
