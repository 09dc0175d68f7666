/*
 * Runs a Facebook Audience Network bidding round for a native ad and, when the returned price
 * reaches the caller's floor, loads the ad from the bid payload and binds it into views.
 * loadBiddingNativeAd fills views the caller already owns, while loadBiddingNativeTemplate builds
 * a NativeTemplateView styled with the given colors and adds it to a container. Both send a bid
 * request, move to the UI thread in its callback, then either load from the payload and report a
 * win, or report a loss and hand control back to the owning ad object so it can try its next
 * source. The two methods share the NativeAd field and bidPrice, and destroy releases that
 * NativeAd.
 */
package com.prilatec.sdk.nativead;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdClient;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;

import java.util.ArrayList;
import java.util.List;

public class FacebookBiddingNativeLoader {
    /**
     * Shared by both load methods: it is created only when no instance is held at the moment a bid
     * wins, and reused on later wins with a new listener and payload until destroy sets it back to
     * null.
     */
    private NativeAd facebookNativeAd = null;

    /**
     * Owner told to move on through fallbackToNextAd when the view-based bid fails, loses or the
     * ad fails to load; replaced on every loadBiddingNativeAd call.
     */
    private BaseNativeAd baseNativeAd;
    /**
     * Owner of the template path, notified through advanceAd; kept apart from baseNativeAd so each
     * path reports to its own caller.
     */
    private BaseNativeTemplateAd baseNativeTemplateAd;

    /**
     * Last price from a successful bid response, written on the UI thread; it stays 0.0 until some
     * response succeeds and is not reset between calls.
     */
    Double bidPrice = 0.0;

    /**
     * Sends a native bid request for adEntry's ad code and publisher id and returns at once; the
     * result is handled later on the UI thread. On a win, titleView, bodyView and ctaBtn get the
     * ad's texts, iconView and imageView supply the SDK's icon and media views, and
     * containerAdView becomes the registered ad view.
     */
    public void loadBiddingNativeAd(final BaseNativeAd baseAd,
                                    final Context context,
                                    AdEntry adEntry,
                                    final Double floorPrice,
                                    final ViewGroup containerAdView,
                                    final CustomNativeIconView iconView,
                                    final TextView titleView,
                                    final TextView bodyView,
                                    final CustomNativeImageView imageView,
                                    final ViewGroup adContainer,
                                    final Button ctaBtn
    ) {
        baseNativeAd = baseAd;

        try {
            // context must be an Activity because it is cast here and later used for
            // runOnUiThread; any other Context throws ClassCastException, which the catch below
            // turns into fallbackToNextAd.
            final Activity activity = (Activity) context;
            // The test device is added just for building and sending this request and is cleared
            // again as soon as getFBBid returns, without waiting for the response.
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
            final FBAdBidRequest request = new FBAdBidRequest(activity, adEntry.getAdcode(), adEntry.getPubid(), FBAdBidFormat.NATIVE);
            // withTestMode follows the SDK's global test-mode setting for this activity; the
            // runOnUiThread hop below keeps all view work on the UI thread whichever thread
            // delivers the callback.
            request.withTestMode(AdSettings.isTestMode(activity)).getFBBid(new FBAdBidRequest.BidResponseCallback() {
                @Override
                public void handleBidResponse(final FBAdBidResponse response) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Three outcomes: a failed request and a bid under the floor both go
                            // straight to fallbackToNextAd, and only a bid at or above the floor
                            // loads an ad.
                            if (response.isSuccess()) {
                                AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Bidding Price : " + response.getPrice());
                                bidPrice = response.getPrice();

                                // Inclusive comparison: with floorPrice 1.50 a bid of 1.50 wins
                                // and 1.49 loses. Both sides are unboxed Doubles, so floorPrice
                                // must be non-null.
                                if (bidPrice >= floorPrice) {
                                    AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook Bidding Win");
                                    // On a win, load the native ad from the bid payload.
                                    if (facebookNativeAd == null) {
                                        // The placement id comes from the bid response, not from
                                        // adEntry, and is used only when no NativeAd is held yet.
                                        facebookNativeAd = new NativeAd(activity, response.getPlacementId());
                                    }
                                    // The listener is attached before loadAdFromBid is called
                                    // below; on a reused instance it replaces the listener of the
                                    // previous load.
                                    facebookNativeAd.setAdListener(new NativeAdListener() {
                                        @Override
                                        public void onError(Ad ad,
                                                            AdError adError) {
                                            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook Bidding Interstitial failed to load: " + adError.getErrorMessage());

                                            // Hides the caller's container and button so a failed
                                            // load leaves no empty ad frame on screen, then lets
                                            // the owner try its next source.
                                            adContainer.setVisibility(View.INVISIBLE);
                                            ctaBtn.setVisibility(View.INVISIBLE);

                                            baseNativeAd.fallbackToNextAd("dc93051a-a4e6-11e8-bbc3-02c31b446301");
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "onAdLoaded");
                                            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Imp call result : 200");

                                            // Drops any earlier view registration before
                                            // rebinding; this runs even when the check below finds
                                            // the callback stale.
                                            if (facebookNativeAd != null) {
                                                facebookNativeAd.unregisterView();
                                            }

                                            // The ad passed in must be the instance currently
                                            // held; after destroy the field is null, so a late
                                            // callback returns here, after its log lines have been
                                            // written.
                                            if (facebookNativeAd == null
                                                    || facebookNativeAd != ad) {
                                                // Callback for an ad that is no longer the current one
                                                return;
                                            }

                                            // Visibility is restored here because an earlier
                                            // onError on these same views may have hidden them.
                                            adContainer.setVisibility(View.VISIBLE);
                                            ctaBtn.setVisibility(View.VISIBLE);

                                            titleView.setText(facebookNativeAd.getAdvertiserName());
                                            bodyView.setText(facebookNativeAd.getAdBodyText());
                                            ctaBtn.setText(facebookNativeAd
                                                    .getAdCallToAction());

                                            // The icon and image views are each updated with the
                                            // same id string before their SDK-specific child views
                                            // are read out for registration.
                                            iconView.updateAdView("9868ea6b-5afd-11e7-8214-02c31b446301");
                                            AdIconView fbIconView = iconView.getFacebookIconView();
                                            imageView.updateAdView("9868ea6b-5afd-11e7-8214-02c31b446301");
                                            MediaView fullView = imageView.getFacebookMediaView();
                                            // Add the AdChoices icon
                                            AdChoicesView adChoicesView = new AdChoicesView(baseAd.getContext(), facebookNativeAd, true);
                                            // The AdChoices icon goes into adContainer, while
                                            // registration below uses containerAdView as the ad's
                                            // root view.
                                            adContainer.addView(adChoicesView);

                                            // Register the native ad view with the native ad instance
                                            List<View> clickableViewList = new ArrayList<>();
                                            // Only the title and the call-to-action button are
                                            // clickable; the body text is left out of the list.
                                            clickableViewList.add(titleView);
                                            clickableViewList.add(ctaBtn);
                                            // Registration ties the media and icon views to the
                                            // ad; unregisterView in destroy and at the start of
                                            // the next onAdLoaded undoes it.
                                            facebookNativeAd.registerViewForInteraction(containerAdView, fullView,
                                                    fbIconView,
                                                    clickableViewList);
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }

                                        @Override
                                        public void onMediaDownloaded(Ad ad) {
                                            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook Native ad finished downloading all assets.");
                                        }
                                    });
                                    // Starts loading the creative from the winning payload;
                                    // onAdLoaded or onError above fires later.
                                    facebookNativeAd.loadAdFromBid(response.getPayload());
                                    // The win is reported right after the load starts, before its
                                    // outcome is known.
                                    response.notifyWin();

                                } else {
                                    AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook Bidding Loss");

                                    // On a loss the owner is told to move on first, then the loss
                                    // is reported back to the bidder.
                                    baseNativeAd.fallbackToNextAd("dc93051a-a4e6-11e8-bbc3-02c31b446301");

                                    response.notifyLoss();
                                }
                            } else {
                                // The request itself failed: its error message is logged and the
                                // owner moves on without any NativeAd being touched.
                                AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", response.getErrorMessage());
                                baseNativeAd.fallbackToNextAd("dc93051a-a4e6-11e8-bbc3-02c31b446301");
                            }
                        }
                    });
                }
            });
            // Runs as soon as getFBBid returns, before the asynchronous response is handled.
            AdSettings.clearTestDevices();
        } catch (Exception e) {
            // Only exceptions thrown while building or sending the request reach this catch; code
            // in the UI-thread runnable runs later, outside this try.
            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook bidding Exception " + e.getMessage());
            baseNativeAd.fallbackToNextAd("dc93051a-a4e6-11e8-bbc3-02c31b446301");
        }
    }

    /**
     * Unregisters views before destroying the instance, the reverse of the order in
     * FacebookNativeLoader. Safe to call repeatedly.
     */
    public void destroy() {
        // Setting the field to null also makes a late onAdLoaded for the destroyed ad return at
        // its staleness check, and lets the next winning bid create a fresh NativeAd.
        if(facebookNativeAd != null) {
            facebookNativeAd.unregisterView();
            facebookNativeAd.destroy();
            facebookNativeAd = null;
        }
    }

    /**
     * Same bidding flow as loadBiddingNativeAd, but a win builds a NativeTemplateView styled with
     * the given color ints and adds it to containerAdView, and every failure goes to advanceAd.
     * Unlike the view-based path, this request sets no test device or test mode.
     */
    public void loadBiddingNativeTemplate(final BaseNativeTemplateAd baseAd,
                                    final Context context,
                                    AdEntry adEntry,
                                    final Double floorPrice,
                                    final ViewGroup containerAdView,
                                          final int bgColor,
                                          final int titleTextColor,
                                          final int descTextColor,
                                          final int ctaBtnBgColor,
                                          final int ctaBtnTextColor,
                                          final int ctaBtnBorderColor
    ) {
        // Stored separately from baseNativeAd, so the template path notifies its own owner even
        // though both paths share facebookNativeAd.
        baseNativeTemplateAd = baseAd;

        try {
            // Same Activity requirement as the view-based path; a failed cast is caught and leads
            // to advanceAd.
            final Activity activity = (Activity) context;
            final FBAdBidRequest request = new FBAdBidRequest(activity, adEntry.getAdcode(), adEntry.getPubid(), FBAdBidFormat.NATIVE);
            request.getFBBid(new FBAdBidRequest.BidResponseCallback() {
                @Override
                public void handleBidResponse(final FBAdBidResponse response) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Bidding Price : " + response.getPrice());
                                bidPrice = response.getPrice();

                                // Same inclusive floor rule as the view-based path: a bid of 2.0
                                // against a floor of 2.0 wins.
                                if (bidPrice >= floorPrice) {
                                    AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook Bidding Win");
                                    // On a win, load the native ad from the bid payload.
                                    if (facebookNativeAd == null) {
                                        facebookNativeAd = new NativeAd(activity, response.getPlacementId());
                                    }
                                    facebookNativeAd.setAdListener(new NativeAdListener() {
                                        @Override
                                        public void onError(Ad ad,
                                                            AdError adError) {
                                            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook Bidding Interstitial failed to load: " + adError.getErrorMessage());
                                            // Nothing is hidden on error, unlike the view-based
                                            // path; the template view is only built after a
                                            // successful load.
                                            baseNativeTemplateAd.advanceAd("dc93051a-a4e6-11e8-bbc3-02c31b446301");
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "onAdLoaded");
                                            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Imp call result : 200");

                                            if (facebookNativeAd != null) {
                                                facebookNativeAd.unregisterView();
                                            }

                                            // Clears whatever the container held, including an
                                            // earlier template, even when the callback turns out
                                            // to be stale and returns next.
                                            if(containerAdView != null) {
                                                containerAdView.removeAllViews();
                                            }

                                            if (facebookNativeAd == null
                                                    || facebookNativeAd != ad) {
                                                // Callback for an ad that is no longer the current one
                                                return;
                                            }

                                            // A new template view is built on every successful
                                            // load, using the owner's context.
                                            NativeTemplateView adView = new NativeTemplateView(baseAd.getContext());
                                            adView.setBgColor(bgColor);
                                            adView.setupLayout("9868ea6b-5afd-11e7-8214-02c31b446301");

                                            TextView titleView = adView.getTitleView();
                                            titleView.setText(facebookNativeAd.getAdvertiserName());
                                            titleView.setTextColor(titleTextColor);
                                            TextView bodyView = adView.getBodyView();
                                            bodyView.setText(facebookNativeAd.getAdBodyText());
                                            bodyView.setTextColor(descTextColor);

                                            AdIconView iconView = adView.getFacebookIconView();

                                            MediaView mediaView = adView.getFacebookMediaView();

                                            Button ctaBtn = adView.getCtaBtn();
                                            // Call-to-action background: filled with
                                            // ctaBtnBgColor, with a 5-pixel corner radius and a
                                            // 1-pixel border in ctaBtnBorderColor.
                                            GradientDrawable shape =  new GradientDrawable();
                                            shape.setColor(ctaBtnBgColor);
                                            shape.setCornerRadius(5);
                                            shape.setStroke(1, ctaBtnBorderColor);

                                            ctaBtn.setBackground(shape);

                                            ctaBtn.setTextColor(ctaBtnTextColor);

                                            ctaBtn.setText(facebookNativeAd.getAdCallToAction());

                                            // The AdChoices icon goes into the template's own slot
                                            // rather than into containerAdView.
                                            AdChoicesView adChoicesView = new AdChoicesView(adView.getContext(), facebookNativeAd, true);
                                            adView.getAdChoiceView().addView(adChoicesView);

                                            // The template is attached before registration, so the
                                            // container registered below already holds it.
                                            containerAdView.addView(adView);

                                            // Register the native ad view with the native ad instance
                                            List<View> clickableViewList = new ArrayList<>();
                                            // Here the body text is clickable as well as the title
                                            // and button.
                                            clickableViewList.add(titleView);
                                            clickableViewList.add(bodyView);
                                            clickableViewList.add(ctaBtn);
                                            // The container, not the template view, is registered
                                            // as the ad's root view.
                                            facebookNativeAd.registerViewForInteraction(containerAdView, mediaView,
                                                    iconView,
                                                    clickableViewList);
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }

                                        @Override
                                        public void onMediaDownloaded(Ad ad) {
                                            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook Native ad finished downloading all assets.");
                                        }
                                    });

                                    // Same sequence as the view-based path: start loading from the
                                    // payload, then report the win before the load result arrives.
                                    facebookNativeAd.loadAdFromBid(response.getPayload());
                                    response.notifyWin();

                                } else {
                                    AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook Bidding Loss");
                                    baseNativeTemplateAd.advanceAd("dc93051a-a4e6-11e8-bbc3-02c31b446301");

                                    response.notifyLoss();
                                }
                            } else {
                                AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", response.getErrorMessage());
                                baseNativeTemplateAd.advanceAd("dc93051a-a4e6-11e8-bbc3-02c31b446301");
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // As in the view-based path, only exceptions thrown while the request is built and
            // sent land here; the owner then moves on through advanceAd.
            AdClient.logAdNetwork("dc93051a-a4e6-11e8-bbc3-02c31b446301", "Facebook bidding Exception " + e.getMessage());
            baseNativeTemplateAd.advanceAd("dc93051a-a4e6-11e8-bbc3-02c31b446301");
        }
    }
}
