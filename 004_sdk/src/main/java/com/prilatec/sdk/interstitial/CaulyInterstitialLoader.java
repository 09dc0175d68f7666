/*
 * Loads one interstitial through the Cauly library for BaseInterstitial and reports back to it. A
 * paid ad either shows at once or marks the waterfall as loaded. A free ad, a failed request or an
 * exception hands control back to the owner, which tries the next entry. The isFbb copy taken at
 * load time picks loadNextAd or loadPassbackAd, and the key passed along lets loadPassbackAd find
 * this entry in the list.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;

public class CaulyInterstitialLoader {
    private CaulyInterstitialAd caulyAd;
    private BaseInterstitial owner;
    /**
     * Chooses owner.showAd or owner.reset when a paid ad arrives.
     */
    private boolean showOnLoad = false;
    private AdEntry adEntry = null;
    private String isFbb = "N";


    /**
     * Returns its own type key at once; the ad arrives later through the listener. With a
     * non-Activity context no request is made, so no callback fires.
     */
    public String loadCauly(BaseInterstitial owner, AdEntry adEntry, boolean showOnLoad, String isFbb) {
        this.owner = owner;
        this.showOnLoad = showOnLoad;
        this.adEntry = adEntry;
        this.isFbb = isFbb;

        try {

            if (owner.getContext() instanceof Activity) {
                // Targeting is fixed to all ages and genders; only the adcode comes from the
                // entry.
                CaulyAdInfo adInfo = new CaulyAdInfoBuilder(adEntry.getAdcode()).age("all").gender("all").build();
                caulyAd = new CaulyInterstitialAd();
                //set ad info
                caulyAd.setAdInfo(adInfo);
                //set listener
                caulyAd.setInterstialAdListener(listener);
                //request ad
                caulyAd.requestInterstitialAd((Activity)owner.getContext());
            }

        } catch (Exception e) {
            AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "Exception loadInterstitial");

            if (isFbb.equals("N")) {
                this.owner.loadNextAd("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
            } else {
                this.owner.loadPassbackAd("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
            }

        }

        return "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63";
    }


    /**
     * Does nothing until an ad has been requested.
     */
    public void show() {
        if (caulyAd != null)
            caulyAd.show();
    }


    CaulyInterstitialAdListener listener = new CaulyInterstitialAdListener() {
        @Override public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean isChargeableAd) {
            // A non-chargeable ad counts as no fill and moves the waterfall on.
            if (!isChargeableAd) {
                AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "InterstitialCauly free interstitial AD received.");

                if (isFbb.equals("N")) {
                    owner.loadNextAd("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
                } else {
                    owner.loadPassbackAd("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
                }
            } else {
                AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "normal interstitial AD received.");
                // Keeps the delivered instance so that show() uses it.
                caulyAd = caulyInterstitialAd;

                if (showOnLoad) {
                    owner.showAd();
                }else{
                    owner.reset();
                }
            }

            AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63","Imp call result : 200");
        }

        @Override public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int errorCode, String errorMessage) {
            AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "onFailedToReceiveInterstitialAd");
            if (isFbb.equals("N")) {
                owner.loadNextAd("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
            } else {
                owner.loadPassbackAd("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
            }
        }

        @Override public void onClosedInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
            AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "onClosedInterstitialAd");
            // A close passes through to the owner's listener as onAdClosed.
            owner.notifyDismissed();
        }

        @Override public void onLeaveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
            AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "onLeaveInterstitialAd");
        }
    };
}
