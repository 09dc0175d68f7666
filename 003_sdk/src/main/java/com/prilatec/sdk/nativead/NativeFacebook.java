/*
 * Loads a Facebook Audience Network native ad and binds it either to views the caller already owns
 * (loadNativeAd) or to a new CustomNativeTemplate styled with caller colors (loadNativeTemp). One
 * NativeAd is created lazily and reused; each call replaces its listener and starts loadAd, and
 * results arrive on that listener. onAdLoaded fills the text, adds an AdChoicesView and registers
 * the layout and chosen views for interaction. onError and setup exceptions report loadFailed with
 * network_key. nativeOnDestroy drops the NativeAd so the next load creates a new one.
 */
package com.prilatec.sdk.nativead;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class NativeFacebook  {

    /**
     * Host used by loadNativeAd for failure reports.
     */
    private BaseNativeAd mNativeAd;
    /**
     * Host used by loadNativeTemp for failure reports.
     */
    private BaseNativeTemplateAd mNativeTemp;
    /**
     * Shared by both load paths; null until the first load and again after nativeOnDestroy.
     */
    private NativeAd facebookNativeAd = null;

    private boolean bDirect = false;

    /**
     * Returns at once; the listener fills the views when the load finishes.
     */
    public void loadNativeAd(final BaseNativeAd nativeAd, AdEntry adinfo, final ViewGroup layout, final CustomNativeIconView iconImage, final TextView titleText, final TextView bodyText, final CustomNativeImageView customView, final ViewGroup adChoicesContainer, final Button adCallToAction) {

        mNativeAd = nativeAd;

        // Identifies this network in log lines, init calls and loadFailed calls.
        String network_key = "9868ea6b-5afd-11e7-8214-02c31b446301";
        try {


            // The ad code is read only when the NativeAd is created, so a later call with a
            // different entry keeps the first placement.
            if (facebookNativeAd == null) {
                facebookNativeAd = new NativeAd(nativeAd.getContext(), adinfo.getAdcode());
            }

            // Replacing the listener means only the latest call's views are updated.
            facebookNativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Common.write_Log("", "Facebook Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Common.write_Log(network_key, "onError : " + adError.getErrorMessage());
                    // Hides the AdChoices area and button so a failed load does not leave them
                    // showing.
                    adChoicesContainer.setVisibility(View.INVISIBLE);
                    adCallToAction.setVisibility(View.INVISIBLE);


                    mNativeAd.loadFailed(network_key);

                }

                @Override
                public void onAdLoaded(Ad ad) {

                    if (facebookNativeAd != null) {
                        // Views bound by an earlier load are released before binding again.
                        facebookNativeAd.unregisterView();
                    }

                    // Callbacks for an ad object other than the current one are ignored, for
                    // example after nativeOnDestroy has set the field to null.
                    if (facebookNativeAd == null || facebookNativeAd != ad) {
                        return;
                    }

                    // Restores the visibility that an earlier onError may have removed.
                    adChoicesContainer.setVisibility(View.VISIBLE);
                    adCallToAction.setVisibility(View.VISIBLE);
                    titleText.setText(facebookNativeAd.getAdvertiserName());
                    bodyText.setText(facebookNativeAd.getAdBodyText());
                    adCallToAction.setText(facebookNativeAd.getAdCallToAction());

                    iconImage.init(network_key);
                    AdIconView nativeAdIcon = iconImage.getFacebookIconView();

                    customView.init(network_key);
                    MediaView nativeAdMedia = customView.getFacebookMediaView();

                    // The AdChoicesView of an earlier load is cleared before the new one is added.
                    AdChoicesView adChoicesView = new AdChoicesView(nativeAd.getContext(), facebookNativeAd, true);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adChoicesView);

                    // Only the title and the call-to-action button are passed as clickable views.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(titleText);
                    clickableViews.add(adCallToAction);

                    // Binds the layout, media view and icon view to this ad so the SDK can track
                    // it on screen and handle clicks.
                    facebookNativeAd.registerViewForInteraction(layout, nativeAdMedia, nativeAdIcon, clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            // Starts the asynchronous load; the outcome comes only through the listener set above.
            facebookNativeAd.loadAd();

        } catch (Exception e) {
            Common.write_Log(network_key, "Exception loadNativeAd");
            // Covers errors during setup only; listener callbacks run outside this try.
            mNativeAd.loadFailed(network_key);
        }
    }

    /**
     * Destroys and forgets the ad, so the next load call builds a new NativeAd with that call's ad
     * code.
     */
    public void nativeOnDestroy() {
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
            facebookNativeAd.unregisterView();
            facebookNativeAd = null;
        }
    }


    /**
     * Like loadNativeAd, but builds its own template and styles the background, text, button and
     * border with the given colors.
     */
    public void loadNativeTemp(final BaseNativeTemplateAd adview, AdEntry adinfo, final ViewGroup layout, final int bg_color, final int title_color, final int txtMsg_color, final int btn_color, final int txtBtn_color, final int border_color) {
        mNativeTemp = adview;

        String network_key = "9868ea6b-5afd-11e7-8214-02c31b446301";

        try {

            if (facebookNativeAd == null) {
                facebookNativeAd = new NativeAd(adview.getContext(), adinfo.getAdcode());
            }

            facebookNativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Common.write_Log("", "Facebook Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Common.write_Log(network_key, "onError : " + adError.getErrorMessage());

                    mNativeTemp.loadFailed(network_key);

                }

                @Override
                public void onAdLoaded(Ad ad) {

                    if (facebookNativeAd != null) {
                        facebookNativeAd.unregisterView();
                    }

                    if (layout != null){
                        // The layout is emptied before the stale-ad check below, so even an
                        // ignored callback clears what was shown.
                        layout.removeAllViews();
                    }

                    if (facebookNativeAd == null || facebookNativeAd != ad) {
                        return;
                    }

                    // A new template is built for every load, so its AdChoices container starts
                    // empty.
                    CustomNativeTemplate customTemp = new CustomNativeTemplate(adview.getContext());
                    customTemp.setBgColor(bg_color);
                    customTemp.init(network_key);

                    TextView titleText = customTemp.getTitleView();
                    titleText.setText(facebookNativeAd.getAdvertiserName());
                    titleText.setTextColor(title_color);

                    TextView bodyText = customTemp.getBodyView();
                    bodyText.setText(facebookNativeAd.getAdBodyText());
                    bodyText.setTextColor(txtMsg_color);

                    AdIconView nativeAdIcon = customTemp.getFacebookIconView();

                    MediaView nativeAdMedia = customTemp.getFacebookMediaView();

                    Button ctaBtn = customTemp.getCtaBtn();
                    // Solid button background with a 5 px corner radius and a 1 px border in
                    // border_color.
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(btn_color); // Changes this drawbale to use a single color instead of a gradient
                    gd.setCornerRadius(5);
                    gd.setStroke(1, border_color);
                    ctaBtn.setBackground(gd);
                    ctaBtn.setTextColor(txtBtn_color);
                    ctaBtn.setText(facebookNativeAd.getAdCallToAction());

                    RelativeLayout adChoice = customTemp.getAdChoiceView();
                    AdChoicesView adChoicesView = new AdChoicesView(customTemp.getContext(), facebookNativeAd, true);
                    adChoice.addView(adChoicesView);

                    // The template is in the layout before the views are registered.
                    layout.addView(customTemp);

                    // On this path the body text is clickable too, as well as the title and
                    // button.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(titleText);
                    clickableViews.add(bodyText);
                    clickableViews.add(ctaBtn);
                    facebookNativeAd.registerViewForInteraction(layout, nativeAdMedia, nativeAdIcon, clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            facebookNativeAd.loadAd();

        } catch (Exception e) {
            Common.write_Log(network_key, "Exception loadNativeTemp");
            mNativeTemp.loadFailed(network_key);
        }
    }


    public NativeFacebook() {
    }
}
