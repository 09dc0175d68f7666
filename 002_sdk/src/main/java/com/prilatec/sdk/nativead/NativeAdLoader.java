/*
 * Loads a native ad from NativeAssetsAdPool for an AdEntry's ad code, prefetching icon and image.
 * It shows the ad either in views the caller passes (loadNativeAd) or in a NativeAdTemplateView it
 * builds and adds to a container (loadNativeTemplate). On load, the callback fills text and
 * drawables, registers those views for clicks and the container for impressions, and logs the
 * event under this loader's key. On failure, or on an exception while starting the load, it logs
 * and calls loadNextAd on the owning ad with that same key. destroy() releases the ad from the
 * latest load.
 */
package com.prilatec.sdk.nativead;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFetcher;
import com.avocarrot.sdk.mediation.ResponseStatus;
import com.avocarrot.sdk.nativeassets.NativeAssetsAd;
import com.avocarrot.sdk.nativeassets.NativeAssetsAdPool;
import com.avocarrot.sdk.nativeassets.NativeAssetsConfig;
import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;

import java.util.Arrays;
import java.util.List;

/**
 * 네이티브 핵심 로직
 */
public class NativeAdLoader {

    /**
     * The owner ads are fields because the callbacks read them when they fire. A later call on
     * this loader replaces them, so a pending callback then reports to the newer owner.
     */
    private BaseNativeAd nativeAd;
    private BaseNativeTemplateAd nativeTemplateAd;

    /**
     * Overwritten by each load, so destroy() only reaches the most recent one. Inside the
     * callbacks, the parameter of the same name shadows this field.
     */
    private NativeAssetsAd nativeAssetsAd;

    public NativeAdLoader() {

    }

    /**
     * Fills the caller's views rather than building any; customNativeImageView is set up here with
     * this loader's key.
     */
    public void loadNativeAd(BaseNativeAd baseNativeAd, final AdEntry adEntry, final ViewGroup nativeAdViewContainer, final ImageView iconView,
                             final TextView titleView, final TextView bodyView, final CustomNativeImageView customNativeImageView, final Button ctaButton) {

        this.nativeAd = baseNativeAd;

        try {
            NativeAssetsConfig.Builder config = new NativeAssetsConfig.Builder()
                    .prefetchIcon(true)
                    .prefetchImage(true);

            nativeAssetsAd = NativeAssetsAdPool.
                    load(nativeAd.getContext(),
                            adEntry.getAdcode(),
                            config,
                            new NativeAssetsAdCallback() {
                                @Override
                                public void onAdLoaded(@NonNull NativeAssetsAd nativeAssetsAd, @NonNull NativeAssets nativeAssets) {
                                    // The call-to-action button is shown only once an ad arrives.
                                    // onAdFailed hides it again with INVISIBLE, which keeps its
                                    // space in the layout.
                                    ctaButton.setVisibility(View.VISIBLE);

                                    titleView.setText(nativeAssets.getTitle());
                                    bodyView.setText(nativeAssets.getText());
                                    iconView.setImageDrawable(nativeAssets.getIcon().getDrawable());

                                    // This key matches none of setupMediaView's named cases, so it
                                    // takes the default branch and builds an ImageView. That is
                                    // why getImageView() returns the view to fill here.
                                    customNativeImageView.setupMediaView("da598e98-9f71-11e7-8214-02c31b446301");
                                    ImageView mImageView = customNativeImageView.getImageView();
                                    mImageView.setImageDrawable(nativeAssets.getImage().getDrawable());

                                    ctaButton.setText(nativeAssets.getCallToAction());

                                    // Clicks on any of the five filled views count for the ad,
                                    // while the impression is tracked on the whole container.
                                    List<View> clickableViews = Arrays.asList(titleView, bodyView, iconView, mImageView, ctaButton);
                                    nativeAssetsAd.registerViewsForClick(clickableViews);
                                    nativeAssetsAd.registerViewForImpression(nativeAdViewContainer);

                                    AdFetcher.logAdNetwork("da598e98-9f71-11e7-8214-02c31b446301", "onAdLoaded");
                                }

                                @Override
                                public void onAdFailed(@NonNull NativeAssetsAd nativeAssetsAd, @NonNull ResponseStatus responseStatus) {
                                    ctaButton.setVisibility(View.INVISIBLE);
                                    AdFetcher.logAdNetwork("da598e98-9f71-11e7-8214-02c31b446301", "onAdFailed " + responseStatus);

                                    nativeAd.loadNextAd("da598e98-9f71-11e7-8214-02c31b446301");
                                }

                                @Override
                                public void onAdOpened(@NonNull NativeAssetsAd nativeAssetsAd) {

                                }

                                @Override
                                public void onAdClicked(@NonNull NativeAssetsAd nativeAssetsAd) {

                                }
                            });
        } catch (Exception e) {
            // Reached for exceptions thrown while setting up or starting the load, such as a null
            // adEntry at getAdcode(). It takes the same log-and-loadNextAd path as onAdFailed but
            // leaves the button's visibility as it was.
            AdFetcher.logAdNetwork("da598e98-9f71-11e7-8214-02c31b446301", "Exception loadNativeAd");

            nativeAd.loadNextAd("da598e98-9f71-11e7-8214-02c31b446301");
        }
    }


    /**
     * Builds its own views, so the caller supplies only the container and the colors. A template
     * view joins that container only after a successful load.
     */
    public void loadNativeTemplate(BaseNativeTemplateAd baseNativeTemplateAd, final AdEntry adEntry, final ViewGroup nativeAdViewContainer,
                                   final int bgColor, final int titleTextColor, final int bodyTextColor, final int ctaBtnBgColor, final int ctaBtnTextColor,
                                   final int ctaBtnBorderColor) {

        nativeTemplateAd = baseNativeTemplateAd;

        try {
            NativeAssetsConfig.Builder config = new NativeAssetsConfig.Builder()
                    .prefetchIcon(true)
                    .prefetchImage(true);

            nativeAssetsAd = NativeAssetsAdPool.
                    load(nativeTemplateAd.getContext(),
                            adEntry.getAdcode(),
                            config,
                            new NativeAssetsAdCallback() {
                                @Override
                                public void onAdLoaded(@NonNull NativeAssetsAd nativeAssetsAd, @NonNull NativeAssets nativeAssets) {
                                    // A new template view is made per successful load and built
                                    // with this loader's key. NativeAdTemplateView handles that
                                    // key in its default branch, so the media slot is an ImageView
                                    // and no adChoiceView is made.
                                    NativeAdTemplateView nativeAdTemplateView = new NativeAdTemplateView(nativeTemplateAd.getContext());
                                    // Must come before buildLayout, which reads the color once
                                    // when it creates the inner container.
                                    nativeAdTemplateView.setBgColor(bgColor);
                                    nativeAdTemplateView.buildLayout("da598e98-9f71-11e7-8214-02c31b446301");

                                    TextView titleView = nativeAdTemplateView.getTitleView();
                                    titleView.setText(nativeAssets.getTitle());
                                    titleView.setTextColor(titleTextColor);

                                    TextView bodyView = nativeAdTemplateView.getBodyView();
                                    bodyView.setText(nativeAssets.getText());
                                    bodyView.setTextColor(bodyTextColor);

                                    ImageView iconView = nativeAdTemplateView.getIconView();
                                    iconView.setImageDrawable(nativeAssets.getIcon().getDrawable());

                                    ImageView mediaView = nativeAdTemplateView.getImageView();
                                    mediaView.setImageDrawable(nativeAssets.getImage().getDrawable());

                                    Button ctaBtn = nativeAdTemplateView.getCtaBtn();
                                    // Fill, 5px corners and a 1px border, all taken from the
                                    // caller's colors.
                                    GradientDrawable btnDrawable = new GradientDrawable();
                                    btnDrawable.setColor(ctaBtnBgColor);
                                    btnDrawable.setCornerRadius(5f);
                                    btnDrawable.setStroke(1, ctaBtnBorderColor);
                                    ctaBtn.setBackground(btnDrawable);
                                    ctaBtn.setTextColor(ctaBtnTextColor);
                                    ctaBtn.setText(nativeAssets.getCallToAction());

                                    List<View> clickableViews = Arrays.asList(titleView, bodyView, iconView, mediaView, ctaBtn);
                                    nativeAssetsAd.registerViewsForClick(clickableViews);
                                    nativeAssetsAd.registerViewForImpression(nativeAdViewContainer);

                                    nativeAdViewContainer.addView(nativeAdTemplateView);

                                    AdFetcher.logAdNetwork("da598e98-9f71-11e7-8214-02c31b446301", "onAdLoaded");
                                }

                                @Override
                                public void onAdFailed(@NonNull NativeAssetsAd nativeAssetsAd, @NonNull ResponseStatus responseStatus) {
                                    AdFetcher.logAdNetwork("da598e98-9f71-11e7-8214-02c31b446301", "onAdFailed " + responseStatus);

                                    // Same fallback as in loadNativeAd, with no button here to
                                    // hide.
                                    nativeTemplateAd.loadNextAd("da598e98-9f71-11e7-8214-02c31b446301");
                                }

                                @Override
                                public void onAdOpened(@NonNull NativeAssetsAd nativeAssetsAd) {

                                }

                                @Override
                                public void onAdClicked(@NonNull NativeAssetsAd nativeAssetsAd) {

                                }
                            });
        } catch (Exception e) {
            AdFetcher.logAdNetwork("da598e98-9f71-11e7-8214-02c31b446301", "Exception loadNativeTemp");

            nativeTemplateAd.loadNextAd("da598e98-9f71-11e7-8214-02c31b446301");
        }
    }

    /**
     * Does nothing if no load has set nativeAssetsAd, including when the first load threw before
     * the pool returned.
     */
    public void destroy() {

        if (nativeAssetsAd != null) {
            nativeAssetsAd.destroy();
        }
    }
}
