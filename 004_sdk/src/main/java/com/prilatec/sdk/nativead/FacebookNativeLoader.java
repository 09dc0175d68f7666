/*
 * Loads a non-bidding Facebook native ad by ad code and binds it either into views the caller
 * supplies (loadNativeAd) or into a styled NativeTemplateView added to a container
 * (loadNativeTemplate). Each load first destroys any NativeAd it holds, creates a new one,
 * attaches a listener and calls loadAd; the outcome arrives through that listener. On an error or
 * a setup exception, loadMode picks the owner's next step: "N" calls the owner's next-ad method,
 * any other value calls its after-type method. Both methods share the NativeAd field and loadMode,
 * so the mode of the latest call is the one a listener reads.
 */
package com.prilatec.sdk.nativead;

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
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeLoader {

    /**
     * Holds the ad of the current load; each load call replaces it and destroy clears it.
     */
    private NativeAd facebookNativeAd = null;
    /**
     * Owner told about template-path failures through retryNextAd or showAdAfterType.
     */
    private BaseNativeTemplateAd nativeTemplateAdRef;
    private boolean isLoaded = false;
    /**
     * Read by the listeners through FacebookNativeLoader.this when a callback fires, so a later
     * load call changes how a still-pending error is handled.
     */
    private String loadMode = "N";
    /**
     * Owner told about view-path failures through skipToNextAd or loadAdAfterType.
     */
    private BaseNativeAd nativeAd;

    /**
     * Loads an ad for adEntry's ad code and, once it is loaded, fills the given views; returns
     * before the result arrives. loadMode must be non-null because equals is called on it: "N"
     * routes failures to skipToNextAd, any other value to loadAdAfterType.
     */
    public void loadNativeAd(final BaseNativeAd baseAd,
                             AdEntry adEntry,
                             final ViewGroup containerAdView,
                             final CustomNativeIconView iconView,
                             final TextView titleView,
                             final TextView bodyView,
                             final CustomNativeImageView imageView,
                             final ViewGroup adContainer,
                             final Button ctaBtn,
                             String loadMode
                             ) {

        nativeAd = baseAd;
        this.loadMode = loadMode;

        try {
            // An earlier NativeAd is destroyed first, so each call loads adEntry's own ad code.
            destroy();
            // After destroy the field is null in every case, so each call creates a new NativeAd
            // bound to the owner's context.
            if (facebookNativeAd == null) {
                // facebook native object create (title, desc, ad image,
                // button
                // title)
                facebookNativeAd = new NativeAd(baseAd.getContext(),
                        adEntry.getAdcode());
            }
            facebookNativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad,
                                    AdError adError) {
                    AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301",
                            "onError : "
                                    + adError.getErrorMessage());

                    // Hides the caller's container and button before handing over, so a failed
                    // load leaves no empty ad frame visible.
                    adContainer.setVisibility(View.INVISIBLE);
                    ctaBtn.setVisibility(View.INVISIBLE);

                    if (FacebookNativeLoader.this.loadMode.equals("N")) {
                        nativeAd.skipToNextAd("9868ea6b-5afd-11e7-8214-02c31b446301");
                    } else {
                        nativeAd.loadAdAfterType("9868ea6b-5afd-11e7-8214-02c31b446301");
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {


                    // Drops any earlier registration before rebinding; this runs even for a stale
                    // callback.
                    if (facebookNativeAd != null) {
                        facebookNativeAd.unregisterView();
                    }

                    // Stale or destroyed ads return here before anything is logged, unlike the
                    // bidding loader, which logs first.
                    if (facebookNativeAd == null
                            || facebookNativeAd != ad) {
                        // Callback for an ad that is no longer the current one
                        return;
                    }

                    AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "onAdLoaded");
                    AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "Imp call result : 200");

                    // Visibility is restored because an earlier onError on these same views may
                    // have hidden them.
                    adContainer.setVisibility(View.VISIBLE);
                    ctaBtn.setVisibility(View.VISIBLE);

                    titleView.setText(facebookNativeAd.getAdvertiserName());
                    bodyView.setText(facebookNativeAd.getAdBodyText());
                    ctaBtn.setText(facebookNativeAd
                            .getAdCallToAction());
                    iconView.updateAdView("9868ea6b-5afd-11e7-8214-02c31b446301");
                    AdIconView fbIconView = iconView.getFacebookIconView();
                    imageView.updateAdView("9868ea6b-5afd-11e7-8214-02c31b446301");
                    MediaView fullView = imageView.getFacebookMediaView();
                    // Add the AdChoices icon
                    AdChoicesView adChoicesView = new AdChoicesView(baseAd.getContext(), facebookNativeAd, true);
                    // The AdChoices icon goes into adContainer, while containerAdView is
                    // registered below as the ad's root view.
                    adContainer.addView(adChoicesView);

                    // Register the native ad view with the native ad instance
                    List<View> clickableViewList = new ArrayList<>();
                    // Only the title and the call-to-action button are clickable; the body text is
                    // not.
                    clickableViewList.add(titleView);
                    clickableViewList.add(ctaBtn);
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
                    AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "Facebook Native ad finished downloading all assets.");
                }
            });

            // Starts the asynchronous load; an exception thrown by any step above it in this try
            // lands in the catch instead.
            facebookNativeAd.loadAd();

        } catch (Exception e) {
            AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301",
                    "Exception loadNativeAd");

            // Reads the loadMode parameter, which holds the same value just stored in the field.
            if (loadMode.equals("N")) {
                nativeAd.skipToNextAd("9868ea6b-5afd-11e7-8214-02c31b446301");
            } else {
                nativeAd.loadAdAfterType("9868ea6b-5afd-11e7-8214-02c31b446301");
            }
        }
    }

    /**
     * Destroys the ad before unregistering its views; clearing the field makes late onAdLoaded
     * callbacks return early and forces the next load to create a new NativeAd.
     */
    public void destroy() {
        if(facebookNativeAd != null) {
            facebookNativeAd.destroy();
            facebookNativeAd.unregisterView();
            facebookNativeAd = null;
        }
    }

    /**
     * Template counterpart of loadNativeAd: once loaded, builds a NativeTemplateView with the
     * given color ints and adds it to containerAdView. loadMode must be non-null: "N" routes
     * failures to retryNextAd, any other value to showAdAfterType.
     */
    public void loadNativeTemplate(final BaseNativeTemplateAd baseAd,
                                   AdEntry adEntry,
                                   final ViewGroup containerAdView,
                                   final int bgColor,
                                   final int titleTextColor,
                                   final int descTextColor,
                                   final int ctaBtnBgColor,
                                   final int ctaBtnTextColor,
                                   final int ctaBtnBorderColor,
                                   String loadMode
    ) {

        nativeTemplateAdRef = baseAd;

        this.loadMode = loadMode;

        try {
            destroy();
            if (facebookNativeAd == null) {
                // facebook native object create (title, desc, ad image,
                // button
                // title)
                facebookNativeAd = new NativeAd(baseAd.getContext(),
                        adEntry.getAdcode());
            }
            facebookNativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad,
                                     AdError adError) {
                    AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301",
                            "onError : "
                                    + adError.getErrorMessage());

                    // No views are hidden here because the template view is only created after a
                    // successful load.
                    if (FacebookNativeLoader.this.loadMode.equals("N")) {
                        nativeTemplateAdRef.retryNextAd("9868ea6b-5afd-11e7-8214-02c31b446301");
                    } else {
                        nativeTemplateAdRef.showAdAfterType("9868ea6b-5afd-11e7-8214-02c31b446301");
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    if (facebookNativeAd != null) {
                        facebookNativeAd.unregisterView();
                    }

                    // Clears the container, including any earlier template, before the staleness
                    // check, so a stale callback still leaves it empty.
                    if(containerAdView != null) {
                        containerAdView.removeAllViews();
                    }

                    if (facebookNativeAd == null
                            || facebookNativeAd != ad) {
                        // Callback for an ad that is no longer the current one
                        return;
                    }

                    AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "onAdLoaded");
                    AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "Imp call result : 200");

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

                    // Call-to-action background: filled with ctaBtnBgColor, with a 5-pixel corner
                    // radius and a 1-pixel border in ctaBtnBorderColor.
                    GradientDrawable shape =  new GradientDrawable();
                    shape.setColor(ctaBtnBgColor);
                    shape.setCornerRadius(5);
                    shape.setStroke(1, ctaBtnBorderColor);

                    ctaBtn.setBackground(shape);

                    ctaBtn.setTextColor(ctaBtnTextColor);

                    ctaBtn.setText(facebookNativeAd.getAdCallToAction());

                    AdChoicesView adChoicesView = new AdChoicesView(adView.getContext(), facebookNativeAd, true);
                    adView.getAdChoiceView().addView(adChoicesView);

                    // The template is attached before registration, so the registered container
                    // already holds it.
                    containerAdView.addView(adView);

                    // Register the native ad view with the native ad instance
                    List<View> clickableViewList = new ArrayList<>();
                    // Title, body and button are all clickable in the template layout.
                    clickableViewList.add(titleView);
                    clickableViewList.add(bodyView);
                    clickableViewList.add(ctaBtn);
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
                    AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "Facebook Native ad finished downloading all assets.");
                }
            });

            // Starts the asynchronous load; the listener above handles its result, and synchronous
            // exceptions go to the catch.
            facebookNativeAd.loadAd();

        } catch (Exception e) {
            AdClient.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301",
                    "Exception loadNativeTemp");

            if (loadMode.equals("N")) {
                nativeTemplateAdRef.retryNextAd("9868ea6b-5afd-11e7-8214-02c31b446301");
            } else {
                nativeTemplateAdRef.showAdAfterType("9868ea6b-5afd-11e7-8214-02c31b446301");
            }
        }
    }
}
