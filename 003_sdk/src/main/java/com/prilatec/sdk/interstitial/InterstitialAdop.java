/*
 * Loads an HTML-markup interstitial. When the entry's adcode holds an HTML document, it opens
 * InterstitialAdopActivity to render it; otherwise, or on any exception, it calls loadFailed so
 * BaseInterstitial tries the next entry.
 */
package com.prilatec.sdk.interstitial;

import android.content.Context;
import android.content.Intent;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;

/**
 *         AdapterInterstitialAdop Class
 *
 */

public class InterstitialAdop {

    private BaseInterstitial mInterstitial;
    private boolean bDirect = false;
    private Context mContext;

    public InterstitialAdop() {
        super();
    }

    public String loadInterstitial(BaseInterstitial baseInterstitial,
                                   AdEntry adinfo, boolean direct) {
        try {
            mInterstitial = baseInterstitial;
            bDirect = direct;

            mContext = baseInterstitial.getContext();

            // Markup is recognised only by the "<!DOCTYPE html>" marker. The whole adcode string
            // travels to the activity as the "adopAdCode" extra.
            if (adinfo.getAdcode() != null && adinfo.getAdcode().contains("<!DOCTYPE html>")) {
                Intent intent = new Intent(mContext, InterstitialAdopActivity.class);
                intent.putExtra("adopAdCode", adinfo.getAdcode());
                mContext.startActivity(intent);
            } else {
                Common.write_Log("2d4833cf-330b-11e8-bbc3-02c31b446301", "no ad");
                mInterstitial.loadFailed("2d4833cf-330b-11e8-bbc3-02c31b446301");
            }
        } catch (Exception e) {
            Common.write_Log("2d4833cf-330b-11e8-bbc3-02c31b446301",
                    "Exception AdViewAdop loadInterstitial");
            mInterstitial.loadFailed("2d4833cf-330b-11e8-bbc3-02c31b446301");
        }
        // The adtype string is returned whether loading started or failed.
        return "2d4833cf-330b-11e8-bbc3-02c31b446301";
    }

    public void Show() {

    }
}
