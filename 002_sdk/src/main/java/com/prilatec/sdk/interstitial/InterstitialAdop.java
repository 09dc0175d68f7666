/*
 * Prepares an interstitial whose ad code is a full HTML page. When the code contains a doctype
 * marker, loadInterstitial builds an Intent for InterstitialAdopActivity that carries the code,
 * and reports success to the owning BaseInterstitial; otherwise it asks the owner for the next
 * entry. Show later starts the stored Intent.
 */
package com.prilatec.sdk.interstitial;

import android.content.Context;
import android.content.Intent;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFetcher;

public class InterstitialAdop {
    private Context mContext;
    private BaseInterstitial mInterstitial;
    private boolean bDirect = false;
    private Intent mIntent = null;
    public InterstitialAdop() {
    }

    /**
     * Returns this network's key on every path, whether the load succeeded, found no ad or threw.
     */
    public String loadInterstitial(BaseInterstitial interstitial, AdEntry entry, boolean direct) {
        try {
            mInterstitial = interstitial;
            bDirect = direct;

            mContext = mInterstitial.getContext();

            // An ad code counts as usable only if it is non-null and contains the doctype text.
            if(entry.getAdcode() != null && entry.getAdcode().contains("<!DOCTYPE html>")) {
                Intent intent = new Intent(mContext, InterstitialAdopActivity.class);
                intent.putExtra("adopAdCode", entry.getAdcode());

                // bDirect picks onAdLoaded for immediate display; otherwise onAdReady lets the
                // caller show it later through Show.
                mIntent = intent;
                if(bDirect) {
                    mInterstitial.onAdLoaded();
                }
                else {
                    mInterstitial.onAdReady();
                }
            }
            else {
                // A missing or non-page code is logged as no ad, and the waterfall moves on.
                AdFetcher.logAdNetwork("2d4833cf-330b-11e8-bbc3-02c31b446301", "no ad");
                mInterstitial.loadNextAd("2d4833cf-330b-11e8-bbc3-02c31b446301");
            }

        }catch(Exception e) {
            AdFetcher.logAdNetwork("2d4833cf-330b-11e8-bbc3-02c31b446301", "Exception AdViewAdop loadInterstitial");
            mInterstitial.loadNextAd("2d4833cf-330b-11e8-bbc3-02c31b446301");
        }
        return "2d4833cf-330b-11e8-bbc3-02c31b446301";
    }

    /**
     * Does nothing unless a load stored an Intent; the Intent starts from the owner view's
     * context.
     */
    public void Show() {
        if(mIntent != null)
            mContext.startActivity(mIntent);
    }
}
