/*
 * Serves the web-type interstitial. When the entry's adcode holds an HTML document, it opens
 * InterstitialAdopActivity to render it; otherwise, or on an exception, it hands the waterfall
 * back to the owner according to isFbb. Show() has no body; the ad appears when the activity
 * starts.
 */
package com.prilatec.sdk.interstitial;

import android.content.Context;
import android.content.Intent;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;

public class InterstitialAdop {
    // Adop Adview FIELDS
    private Context mContext;

    private BaseInterstitial mInterstitial;
    private boolean bDirect = false;
    private String mIsFBB = "N";


    public String loadInterstitial(BaseInterstitial owner, AdEntry adEntry, boolean showOnLoad, String isFbb) {
        mIsFBB = isFbb;
        try {
            mInterstitial = owner;
            bDirect = showOnLoad;
            mContext = mInterstitial.getContext();

            // Only an adcode containing the HTML doctype marker counts as an ad; anything else,
            // null included, is handled as no fill.
            if (adEntry.getAdcode() != null && adEntry.getAdcode().contains("<!DOCTYPE html>")) {
                Intent intent = new Intent(mContext, InterstitialAdopActivity.class);
                intent.putExtra("adopAdCode", adEntry.getAdcode());

                // The markup travels to the activity as the "adopAdCode" extra, which the activity
                // reads by the same name.
                mContext.startActivity(intent);
            } else {
                AdClient.logAdNetwork("2d4833cf-330b-11e8-bbc3-02c31b446301", "no ad");

                if (mIsFBB.equals("N")) {
                    mInterstitial.loadNextAd("2d4833cf-330b-11e8-bbc3-02c31b446301");
                } else {
                    mInterstitial.loadPassbackAd("2d4833cf-330b-11e8-bbc3-02c31b446301");
                }
            }

        } catch (Exception e) {
            AdClient.logAdNetwork("2d4833cf-330b-11e8-bbc3-02c31b446301", "Exception AdViewAdop loadInterstitial");

            if (mIsFBB.equals("N")) {
                mInterstitial.loadNextAd("2d4833cf-330b-11e8-bbc3-02c31b446301");
            } else {
                mInterstitial.loadPassbackAd("2d4833cf-330b-11e8-bbc3-02c31b446301");
            }
        }

        // Always returns this type key, also after a fallback.
        return "2d4833cf-330b-11e8-bbc3-02c31b446301";
    }

    public void Show() {

    }


}
