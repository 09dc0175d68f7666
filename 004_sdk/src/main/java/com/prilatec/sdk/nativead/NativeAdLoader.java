/*
 * Loads one native ad through the Avocarrot NativeAssetsAdPool and shows it either in views the
 * caller supplies or in a newly built NativeTemplateView. Each load method asks the pool for an ad
 * with icon and image prefetch turned on. The callback fills text, drawables and the
 * call-to-action, then registers views with the ad for clicks and the container for impressions.
 * On a failed response or an exception, failMode chooses which fallback method of the owner is
 * called.
 */
package com.prilatec.sdk.nativead;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.avocarrot.sdk.mediation.ResponseStatus;
import com.avocarrot.sdk.nativeassets.NativeAssetsAd;
import com.avocarrot.sdk.nativeassets.NativeAssetsAdPool;
import com.avocarrot.sdk.nativeassets.NativeAssetsConfig;
import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;

import java.util.Arrays;

public class NativeAdLoader {

    /**
     * Owner for loadNativeAd: it supplies the context and receives skipToNextAd or loadAdAfterType
     * on failure.
     */
    private BaseNativeAd nativeAd;
    /**
     * Owner for loadNativeTemplate: it supplies the template's context and receives retryNextAd or
     * showAdAfterType on failure.
     */
    private BaseNativeTemplateAd nativeTemplateAd;

    /**
     * Overwritten by each load call's return value, so destroy() reaches only the ad from the
     * latest call.
     */
    private NativeAssetsAd assetsAd;

    /**
     * "N" picks skipToNextAd or retryNextAd, and any other value picks loadAdAfterType or
     * showAdAfterType. The callbacks read this field when they fire, so the mode of a later call
     * applies.
     */
    private String failMode = "N";

    /**
     * Only starts the load; the views are filled in onAdLoaded. The button is shown on success and
     * hidden on failure, so its visibility follows the latest result.
     */
    public void loadNativeAd(BaseNativeAd nativeAd, AdEntry adEntry, final ViewGroup adContainer,
                             final CustomNativeIconView adIconView, final TextView adTitleTextView,
                             final TextView adBodyTextView, final CustomNativeImageView adMainImageView,
                             final Button adCallToActionBtn, String failMode) {

        this.nativeAd = nativeAd;
        this.failMode = failMode;

        try {

            // Icon and image are prefetched, and onAdLoaded reads both drawables straight from
            // NativeAssets.
            NativeAssetsConfig.Builder builder = new NativeAssetsConfig.Builder()
                    .prefetchIcon(true)
                    .prefetchImage(true);
            assetsAd = NativeAssetsAdPool.load(nativeAd.getContext(), adEntry.getAdcode(), builder, new NativeAssetsAdCallback() {
                @Override
                public void onAdLoaded(@NonNull NativeAssetsAd ad, @NonNull NativeAssets nativeAssets) {

                    adCallToActionBtn.setVisibility(View.VISIBLE);
                    adTitleTextView.setText(nativeAssets.getTitle());
                    adBodyTextView.setText(nativeAssets.getText());

                    adIconView.updateAdView("da598e98-9f71-11e7-8214-02c31b446301");
                    adIconView.getIconView().setImageDrawable(nativeAssets.getIcon().getDrawable());
                    adMainImageView.updateAdView("da598e98-9f71-11e7-8214-02c31b446301");
                    final ImageView imageView = adMainImageView.getImageView();
                    imageView.setImageDrawable(nativeAssets.getImage().getDrawable());
                    adCallToActionBtn.setText(nativeAssets.getCallToAction());

                    // The text views, icon, main image and button are registered as click targets.
                    // The whole container is registered for impressions, after all content is set.
                    ad.registerViewsForClick(Arrays.asList(adTitleTextView, adBodyTextView,
                            adIconView, imageView, adCallToActionBtn));
                    ad.registerViewForImpression(adContainer);

                    AdClient.logAdNetwork("da598e98-9f71-11e7-8214-02c31b446301", "onAdLoaded");
                }

                @Override
                public void onAdFailed(@NonNull NativeAssetsAd ad, @NonNull ResponseStatus responseStatus) {

                    // Hidden before the fallback, so a failed ad leaves no visible button. The
                    // text views keep whatever they already held.
                    adCallToActionBtn.setVisibility(View.INVISIBLE);
                    AdClient.logAdNetwork("da598e98-9f71-11e7-8214-02c31b446301", "onAdFailed " + responseStatus);

                    // Reads the fields rather than this call's parameters, so the latest load call
                    // decides the owner and mode.
                    if (NativeAdLoader.this.failMode.equals("N")) {
                        NativeAdLoader.this.nativeAd.skipToNextAd("da598e98-9f71-11e7-8214-02c31b446301");
                    } else {
                        NativeAdLoader.this.nativeAd.loadAdAfterType("da598e98-9f71-11e7-8214-02c31b446301");
                    }

                }

                @Override
                public void onAdOpened(@NonNull NativeAssetsAd ad) {

                }

                @Override
                public void onAdClicked(@NonNull NativeAssetsAd ad) {

                }
            });

        } catch (Exception e) {
            // Any exception from building the config or starting the load goes to the same
            // fallback as onAdFailed.
            AdClient.logAdNetwork("da598e98-9f71-11e7-8214-02c31b446301", "Exception loadNativeAd");

            if (failMode.equals("N")) {
                nativeAd.skipToNextAd("da598e98-9f71-11e7-8214-02c31b446301");
            } else {
                nativeAd.loadAdAfterType("da598e98-9f71-11e7-8214-02c31b446301");
            }
        }

    }

    /**
     * Builds a NativeTemplateView when the ad arrives and styles it with the given colors. The
     * button gets an outlined, rounded background in ctaBtnBgColor and ctaBtnStrokeColor, with
     * text in ctaBtnColor. Failures go to retryNextAd when failMode is "N" and to showAdAfterType
     * otherwise.
     */
    public void loadNativeTemplate(BaseNativeTemplateAd nativeTemplateAd, AdEntry adEntry, final ViewGroup adContainer,
                                   final int bgColor, final int titleColor, final int contentColor, final int ctaBtnBgColor,
                                   final int ctaBtnColor, final int ctaBtnStrokeColor, String failMode) {

        this.nativeTemplateAd = nativeTemplateAd;
        this.failMode = failMode;

        try {

            NativeAssetsConfig.Builder builder = new NativeAssetsConfig.Builder()
                    .prefetchIcon(true)
                    .prefetchImage(true);
            assetsAd = NativeAssetsAdPool.load(nativeTemplateAd.getContext(), adEntry.getAdcode(), builder, new NativeAssetsAdCallback() {
                @Override
                public void onAdLoaded(@NonNull NativeAssetsAd ad, @NonNull NativeAssets nativeAssets) {

                    // This type string matches neither listed case nor "HOUSE" in setupLayout, so
                    // the default branches build ImageView media and icon, and getIconView and
                    // getImageView are non-null. setBgColor runs first because setupLayout reads
                    // bgColor once.
                    NativeTemplateView mNativeTemplateView = new NativeTemplateView(NativeAdLoader.this.nativeTemplateAd.getContext());
                    mNativeTemplateView.setBgColor(bgColor);
                    mNativeTemplateView.setupLayout("da598e98-9f71-11e7-8214-02c31b446301");

                    TextView titleTextView = mNativeTemplateView.getTitleView();
                    titleTextView.setText(nativeAssets.getTitle());
                    titleTextView.setTextColor(titleColor);

                    TextView adBodyTextView = mNativeTemplateView.getBodyView();
                    adBodyTextView.setText(nativeAssets.getText());
                    adBodyTextView.setTextColor(contentColor);

                    ImageView iconImageView = mNativeTemplateView.getIconView();
                    iconImageView.setImageDrawable(nativeAssets.getIcon().getDrawable());
                    ImageView adMainImageView = mNativeTemplateView.getImageView();
                    adMainImageView.setImageDrawable(nativeAssets.getImage().getDrawable());

                    Button adCallToActionBtn = mNativeTemplateView.getCtaBtn();
                    // The corner radius of 5 and the stroke width of 1 are in pixels. On a
                    // density-3 screen the border is one physical pixel wide, a third of a dp.
                    GradientDrawable border = new GradientDrawable();
                    border.setColor(ctaBtnBgColor);
                    border.setCornerRadius(5);
                    border.setStroke(1, ctaBtnStrokeColor);
                    adCallToActionBtn.setBackground(border);
                    adCallToActionBtn.setTextColor(ctaBtnColor);
                    adCallToActionBtn.setText(nativeAssets.getCallToAction());

                    // Registration uses the template's own views and happens before the template
                    // is attached to adContainer.
                    ad.registerViewsForClick(Arrays.asList(titleTextView, adBodyTextView,
                            iconImageView, adMainImageView, adCallToActionBtn));
                    ad.registerViewForImpression(adContainer);

                    // The template is added only after registration, in place of any earlier one.
                    adContainer.removeAllViews();
                    adContainer.addView(mNativeTemplateView);

                    AdClient.logAdNetwork("da598e98-9f71-11e7-8214-02c31b446301", "onAdLoaded");
                }

                @Override
                public void onAdFailed(@NonNull NativeAssetsAd ad, @NonNull ResponseStatus responseStatus) {

                    AdClient.logAdNetwork("da598e98-9f71-11e7-8214-02c31b446301", "onAdFailed " + responseStatus);

                    if (NativeAdLoader.this.failMode.equals("N")) {
                        NativeAdLoader.this.nativeTemplateAd.retryNextAd("da598e98-9f71-11e7-8214-02c31b446301");
                    } else {
                        NativeAdLoader.this.nativeTemplateAd.showAdAfterType("da598e98-9f71-11e7-8214-02c31b446301");
                    }

                }

                @Override
                public void onAdOpened(@NonNull NativeAssetsAd ad) {

                }

                @Override
                public void onAdClicked(@NonNull NativeAssetsAd ad) {

                }
            });

        } catch (Exception e) {
            AdClient.logAdNetwork("da598e98-9f71-11e7-8214-02c31b446301", "Exception loadNativeTemp");

            if (failMode.equals("N")) {
                nativeTemplateAd.retryNextAd("da598e98-9f71-11e7-8214-02c31b446301");
            } else {
                nativeTemplateAd.showAdAfterType("da598e98-9f71-11e7-8214-02c31b446301");
            }
        }

    }

    /**
     * Releases only the ad from the latest load call. It does nothing if no call has assigned
     * assetsAd, for example when the load threw.
     */
    public void destroy() {
        if (assetsAd != null) {
            assetsAd.destroy();
        }
    }
}
