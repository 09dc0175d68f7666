/*
 * Adapts an SDK AdInterstitial to BaseInterstitial. loadInterstitial configures it with the
 * entry's adcode as client id and starts loading. The listener reports loadFailed on error, or,
 * once the ad is ready, either shows it (direct mode) or calls loadSucces.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.skplanet.tad.AdInterstitial;
import com.skplanet.tad.AdInterstitialListener;
import com.skplanet.tad.AdRequest;

public class InterstitialDawinclick {
    private BaseInterstitial mInterstitial;
    private AdInterstitial dawinInterstitial = null;

    private boolean bDirect = false;
    private AdEntry adEntry = null;

    public InterstitialDawinclick() {
        super();
    }

    // 인터스티셜 광고 호출
    public String loadInterstitial(BaseInterstitial baseInterstitial, AdEntry entry, boolean direct) {
        try {
            mInterstitial = baseInterstitial;
            bDirect = direct;
            adEntry = entry;
            // The ad object is created only with an Activity context; otherwise it stays null.
            if (baseInterstitial.getContext() instanceof Activity) {

                dawinInterstitial = new AdInterstitial((Activity) baseInterstitial.getContext());

                dawinInterstitial.setClientId(entry.getAdcode());
                dawinInterstitial.setSlotNo(3);

                // Auto-close is off both for no user interaction and after leaving the app, so
                // neither condition closes the ad on its own.
                dawinInterstitial.setAutoCloseWhenNoInteraction(false);
                dawinInterstitial.setAutoCloseAfterLeaveApplication(false);
                // 전면광고 성공 및 실패시 처리를 위한 callback 등록
                dawinInterstitial.setListener(mAdInterstitialListener);
            }
            // This inner catch only prints exceptions from loadAd, so they never reach the outer
            // catch that calls loadFailed.
            try {
                dawinInterstitial.loadAd(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Common.write_Log("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "Exception loadInterstitial");
            mInterstitial.loadFailed("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
        }
        return "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c";
    }

    // 인터스티셜 광고 콜백 처리
    private AdInterstitialListener mAdInterstitialListener = new AdInterstitialListener() {

        public void onAdFailed(AdRequest.ErrorCode errorCode) {
            Common.write_Log("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "interstitial onAdFailed " + errorCode);
            mInterstitial.loadFailed("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
        }

        public void onAdWillLoad() {
        }

        public void onAdLoaded() {
            Common.write_Log("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "interstitial onAdLoaded");

            // Nothing is reported when the ad has loaded but is not ready.
            if (dawinInterstitial.isReady()) {
                try {
                    if (bDirect) {
                        // In direct mode the SDK shows the ad itself, and then
                        // BaseInterstitial.show() is called.
                        dawinInterstitial.showAd();
                        mInterstitial.show();
                    } else {
                        mInterstitial.loadSucces();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void onAdPresentScreen() {
        }

        public void onAdDismissScreen() {
        }

        public void onAdLeaveApplication() {
        }
    };

    /**
     * Releases the SDK ad object; does nothing if none was created.
     */
    public void onDestroy() {
        if (dawinInterstitial != null) {
            dawinInterstitial.destroyAd();
        }
    }

}
