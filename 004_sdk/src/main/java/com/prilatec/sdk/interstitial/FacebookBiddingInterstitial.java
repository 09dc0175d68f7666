/*
 * Runs a Facebook Audience Network bid for an interstitial and, when the bid meets a minimum
 * price, loads the winning ad and shows it. loadBiddingInterstitial casts the context to an
 * Activity, requests a bid for the entry's ad code and pub id, and handles the response on the UI
 * thread. A failed bid, a price below minPrice, an ad load error and an exception during setup all
 * fall back to loadCurrentAd on the callback. A winning bid builds the ad from the response's
 * placement id, loads it from the bid payload and reports the win. Once the ad loads, the callback
 * is reset and then asked to show it. When the ad is dismissed it is destroyed and the field
 * cleared, after which show() does nothing.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;

public class FacebookBiddingInterstitial {
    private BaseInterstitial callback;
    private InterstitialAd biddingAd;
    /**
     * Holds the price of the most recent successful bid response; it starts at 0 and is
     * package-visible.
     */
    Double bidPrice = 0d;

    /**
     * The method returns at once; the outcome reaches the callback later, from the bid response
     * handler or the ad listener.
     */
    public String loadBiddingInterstitial(final BaseInterstitial callback, final Context context, AdEntry entry, final Double minPrice) {
        this.callback = callback;
        try {
            // The context must be an Activity: any other Context makes this cast throw, and the
            // catch below turns that into loadCurrentAd.
            final Activity         activity   = ((Activity) context);
            final FBAdBidRequest   bidRequest = new FBAdBidRequest(activity, entry.getAdcode(), entry.getPubid(), FBAdBidFormat.INTERSTITIAL);
            bidRequest.getFBBid(new FBAdBidRequest.BidResponseCallback() {
                @Override
                public void handleBidResponse(final FBAdBidResponse response) {
                    // The response is handled inside runOnUiThread, so ad creation, loading and
                    // every callback call run on the activity's UI thread rather than the thread
                    // that delivered the bid.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Bidding Price : " + response.getPrice());
                                bidPrice = response.getPrice();
                                // A price equal to the minimum wins: with minPrice 0.50, a bid of
                                // 0.50 loads the ad while 0.49 takes the loss branch.
                                if (bidPrice >= minPrice) {
                                    // BidResponse was successful, so we have a valid bid
                                    AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook Bidding Win");
                                    biddingAd = new InterstitialAd(activity, response.getPlacementId());
                                    biddingAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook Bidding Interstitial Displayed");
                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook Bidding Interstitial Dismissed");
                                            // Destroying and clearing the ad after dismissal makes
                                            // later show() calls and loaded checks skip it.
                                            if (biddingAd != null) {
                                                biddingAd.destroy();
                                                biddingAd = null;
                                            }
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook Bidding Interstitial failed to load: " + adError.getErrorMessage());
                                            // A winning bid whose ad then fails to load uses the
                                            // same loadCurrentAd fallback as a lost bid; this
                                            // class has no fallback mode.
                                            FacebookBiddingInterstitial.this.callback.loadCurrentAd("dc93051a-a4e6-11e8-bbc3-02c31b446301");
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            // The callback is reset before showAd, and both run
                                            // only while the field still holds an ad that reports
                                            // itself loaded.
                                            if (biddingAd != null && biddingAd.isAdLoaded()) {
                                                AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "onAdLoaded");
                                                AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Imp call result : 200");
                                                FacebookBiddingInterstitial.this.callback.reset();
                                                FacebookBiddingInterstitial.this.callback.showAd();
                                            }
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            // Ad clicked callback
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                            // Ad impression logged callback
                                        }
                                    });

                                    // The ad is loaded from the bid payload before the win is
                                    // reported, whereas on a loss the fallback starts before
                                    // notifyLoss.
                                    biddingAd.loadAdFromBid(response.getPayload());
                                    response.notifyWin();
                                } else {
                                    AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook Bidding Loss");
                                    FacebookBiddingInterstitial.this.callback.loadCurrentAd("dc93051a-a4e6-11e8-bbc3-02c31b446301");
                                    response.notifyLoss();
                                }
                            } else {
                                // BidResponse was not successful
                                // More information about why can be obtained with getErrorMessage()
                                AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", response.getErrorMessage());
                                FacebookBiddingInterstitial.this.callback.loadCurrentAd("dc93051a-a4e6-11e8-bbc3-02c31b446301");
                            }
                        }
                    });
                }
            });
        } catch(Exception ex){
            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook bidding Exception "+ex.getMessage());
            // This uses the callback parameter, which was already stored in the field before the
            // try began.
            callback.loadCurrentAd("dc93051a-a4e6-11e8-bbc3-02c31b446301");
        }
        // The constant returned here is the one that tags this class's log and callback calls; it
        // comes back before any bid response has arrived.
        return "dc93051a-a4e6-11e8-bbc3-02c31b446301";
    }

    public void show(){
        // show() does nothing until an ad has loaded, and again once dismissal has cleared it.
        if(biddingAd != null && biddingAd.isAdLoaded()){
            biddingAd.show();

        }
    }
}
