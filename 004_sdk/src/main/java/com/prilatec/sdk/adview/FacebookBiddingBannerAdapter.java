/*
 * Runs a Facebook bidding auction for a banner slot and renders the ad only when the returned
 * price reaches the caller's floor. loadBidAd discards any earlier bid view, sends a bid request
 * built from the entry's ad code and publisher id, and returns the container at once. The bid
 * result arrives later on a callback that moves to the UI thread through the Activity. A winning
 * bid builds an AdView from the response's placement id, loads it from the bid payload, reports
 * the win and adds the view to the container. A losing bid, a failed response, an ad error or an
 * exception all send the container on to loadNextAdOrdered.
 */
package com.prilatec.sdk.adview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;

public class FacebookBiddingBannerAdapter {
    private AdView bidAdView = null;
    private BaseAdView container;

    /**
     * Holds the price of the latest successful bid response and stays 0 until one arrives.
     */
    Double bidprice = 0D;

    public View loadBidAd(BaseAdView baseAdView, Context context, AdEntry entry, Double minMonetaryValue) {
        try {
            container = baseAdView;

            // The previous bid view is destroyed first, so a new auction never starts with the old
            // ad still held here.
            if(bidAdView != null) {
                bidAdView.destroy();
                bidAdView = null;
            }

            // The context must be an Activity. The bid request needs one, and the callback uses it
            // to reach the UI thread. Any other context throws a ClassCastException, which the
            // catch below turns into a fallback.
            final Activity activity = (Activity) context;

            FBAdBidFormat format;
            final AdSize adSize;
            // Only "300x250" picks the 250-high pair. Bid format and render size always change
            // together, so the ad is bid for the same slot it is shown in.
            if (entry.getbSize().equals("300x250")) {
                format = FBAdBidFormat.BANNER_HEIGHT_250;
                adSize = AdSize.RECTANGLE_HEIGHT_250;
            } else {
                format = FBAdBidFormat.BANNER_HEIGHT_50;
                adSize = AdSize.BANNER_HEIGHT_50;
            }
            final FBAdBidRequest request = new FBAdBidRequest(activity, entry.getAdcode(), entry.getPubid(), format);
            request.getFBBid(new FBAdBidRequest.BidResponseCallback() {
                @Override
                public void handleBidResponse(final FBAdBidResponse response) {
                    // Views are created and added in this block, and Android requires that on the
                    // UI thread, so the work is posted through the Activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            // Render the ad on success or handle error
                            if (response.isSuccess()) {
                                AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Bidding Price : " + response.getPrice());
                                bidprice = response.getPrice();
                                // An equal price counts as a win: a bid of 1.5 against a floor of
                                // 1.5 renders, while 1.49 does not. minMonetaryValue must not be
                                // null, since it is unboxed here.
                                if(bidprice >= minMonetaryValue ) {
                                    AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook Bidding Win");

                                    bidAdView = new AdView(activity, response.getPlacementId(), adSize);
                                    bidAdView.setAdListener(new AdListener() {
                                        @Override
                                        public void onError(Ad ad, AdError error) {
                                            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "onError : " + error.getErrorMessage());
                                            container.loadNextAdOrdered("dc93051a-a4e6-11e8-bbc3-02c31b446301");
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "AdViewFacebookBidding Banner AD loaded.");
                                            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Imp call result : 200");
                                            container.onAdReceived();
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                    // The won ad comes in the bid payload, so no separate ad
                                    // request is made. The win is reported and the view is added
                                    // while that load is still running.
                                    bidAdView.loadAdFromBid(response.getPayload());
                                    response.notifyWin();
                                    container.addView(bidAdView);
                                } else {
                                    // A price below the floor is a loss. No view is created, the
                                    // container moves to its next source, and the bidder is told
                                    // it lost.
                                    AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook Bidding Loss");
                                    container.loadNextAdOrdered("dc93051a-a4e6-11e8-bbc3-02c31b446301");
                                    response.notifyLoss();
                                }

                            } else {
                                AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", response.getErrorMessage());
                                container.loadNextAdOrdered("dc93051a-a4e6-11e8-bbc3-02c31b446301");
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook bidding Exception "+e.getMessage());
            container.loadNextAdOrdered("dc93051a-a4e6-11e8-bbc3-02c31b446301");
        }

        // Always returns the container. The bid view is added to it later, if the bid wins.
        return container;
    }

    /**
     * Clears the field after destroying, so a later loadBidAd starts without the old view.
     */
    public void destroy() {
        if(bidAdView != null) {
            bidAdView.destroy();
            bidAdView = null;
        }
    }


}
