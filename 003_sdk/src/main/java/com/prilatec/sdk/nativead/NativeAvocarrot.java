/*
 * Loads one native ad through the Avocarrot pool and shows its assets in one of two ways.
 * loadNativeAd writes the title, text, icon, image and call to action into views the caller
 * supplies. loadNativeTemp builds a coloured CustomNativeTemplate and adds it to the given layout.
 * Both paths register the filled views for clicks and the layout for impressions. On a failed load
 * or an exception, each reports through loadFailed on the caller's ad object. onDestroy releases
 * the ad held from the latest load.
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
import com.prilatec.sdk.Common;
import com.avocarrot.sdk.mediation.ResponseStatus;
import com.avocarrot.sdk.nativeassets.NativeAssetsAd;
import com.avocarrot.sdk.nativeassets.NativeAssetsAdPool;
import com.avocarrot.sdk.nativeassets.NativeAssetsConfig;
import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;

import java.util.Arrays;

public class NativeAvocarrot {
    /**
     * Each load call overwrites this reference, so onDestroy destroys only the ad from the most
     * recent load.
     */
    private NativeAssetsAd avocarrotNativeAd;
    /**
     * Stored before loading so that the callback and the catch block know which object to notify
     * of a failure.
     */
    private BaseNativeAd mNativeAd;
    private BaseNativeTemplateAd mNativeTemp;

    public void loadNativeAd(BaseNativeAd adview, AdEntry adinfo, final ViewGroup layout,
                                final CustomNativeIconView iconImage, final TextView titleText,
                                final TextView bodyText, final CustomNativeImageView customView,
                                final Button adCallToAction){
        mNativeAd = adview;
        try {
            // Asks the pool to prefetch the icon and image before the load is reported, since
            // onAdLoaded reads their drawables directly.
            NativeAssetsConfig.Builder config = new NativeAssetsConfig.Builder()
                    .prefetchIcon(true)
                    .prefetchImage(true);

            // The placement comes from the AdEntry's ad code, and the outcome arrives through the
            // callback passed here.
            avocarrotNativeAd = NativeAssetsAdPool.load(mNativeAd.getContext(), adinfo.getAdcode(), config, new NativeAssetsAdCallback() {
                @Override
                public void onAdLoaded(@NonNull NativeAssetsAd ad, @NonNull NativeAssets assets) {
                    // The button is shown on success and hidden again in onAdFailed.
                    adCallToAction.setVisibility(View.VISIBLE);

                    titleText.setText(assets.getTitle());
                    bodyText.setText(assets.getText());

                    iconImage.init("da598e98-9f71-11e7-8214-02c31b446301");
                    ImageView nativeAdIcon = iconImage.getIconView();
                    nativeAdIcon.setImageDrawable(assets.getIcon().getDrawable());

                    // This key matches none of the named cases in CustomNativeImageView.init, so
                    // the default branch builds the ImageView that getImageView returns on the
                    // next line.
                    customView.init("da598e98-9f71-11e7-8214-02c31b446301");
                    ImageView imageView = customView.getImageView();
                    imageView.setImageDrawable(assets.getImage().getDrawable());

                    adCallToAction.setText(assets.getCallToAction());

                    // Taps on any of these five views count as ad clicks, while impressions are
                    // tracked on the whole layout.
                    ad.registerViewsForClick(Arrays.asList(titleText, bodyText, iconImage, imageView, adCallToAction));
                    ad.registerViewForImpression(layout);

                    Common.write_Log("da598e98-9f71-11e7-8214-02c31b446301", "onAdLoaded");
                }

                @Override
                public void onAdOpened(@NonNull NativeAssetsAd ad) {}

                @Override
                public void onAdFailed(@NonNull NativeAssetsAd ad, @NonNull ResponseStatus responseStatus) {
                    adCallToAction.setVisibility(View.INVISIBLE);
                    Common.write_Log("da598e98-9f71-11e7-8214-02c31b446301", "onAdFailed " + responseStatus);
                    // The failure is reported with the same key that is used in the log lines.
                    mNativeAd.loadFailed("da598e98-9f71-11e7-8214-02c31b446301");
                }

                @Override
                public void onAdClicked(@NonNull NativeAssetsAd ad) {}
            });
        } catch (Exception e) {
            // Any exception thrown while starting the load is logged and reported the same way as
            // a failed load. One example is a null adinfo failing at getAdcode.
            Common.write_Log("da598e98-9f71-11e7-8214-02c31b446301", "Exception loadNativeAd");
            mNativeAd.loadFailed("da598e98-9f71-11e7-8214-02c31b446301");
        }
    }

    public void loadNativeTemp(BaseNativeTemplateAd adview, AdEntry adinfo, final ViewGroup layout,
                                  final int bgColor, final int titleColor, final int bodyColor,
                                  final int ctaColor, final int ctaTextColor, final int ctaBorderColor) {
        mNativeTemp = adview;
        try {
            NativeAssetsConfig.Builder config = new NativeAssetsConfig.Builder()
                    .prefetchIcon(true)
                    .prefetchImage(true);

            // Same pool load as in loadNativeAd, but the views are built only after the ad
            // arrives.
            avocarrotNativeAd = NativeAssetsAdPool.load(mNativeTemp.getContext(), adinfo.getAdcode(), config, new NativeAssetsAdCallback() {
                @Override
                public void onAdLoaded(@NonNull NativeAssetsAd ad, @NonNull NativeAssets assets) {
                    // A new template is created for each loaded ad. setBgColor comes before init
                    // because init reads the colour only once.
                    CustomNativeTemplate customTemp = new CustomNativeTemplate(mNativeTemp.getContext());
                    customTemp.setBgColor(bgColor);
                    // This key reaches the default branch of both switches in
                    // CustomNativeTemplate.init. As a result, getIconView and getImageView are
                    // non-null, while the Facebook views and the AdChoices container stay null.
                    customTemp.init("da598e98-9f71-11e7-8214-02c31b446301");

                    TextView titleText = customTemp.getTitleView();
                    titleText.setText(assets.getTitle());
                    titleText.setTextColor(titleColor);

                    TextView bodyText = customTemp.getBodyView();
                    bodyText.setText(assets.getText());
                    bodyText.setTextColor(bodyColor);

                    ImageView iconImage = customTemp.getIconView();
                    iconImage.setImageDrawable(assets.getIcon().getDrawable());

                    ImageView imageView = customTemp.getImageView();
                    imageView.setImageDrawable(assets.getImage().getDrawable());

                    Button ctaBtn = customTemp.getCtaBtn();

                    // The button background is a rounded rectangle filled with ctaColor, with a
                    // 5px corner radius and a 1px border in ctaBorderColor.
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(ctaColor);
                    gd.setCornerRadius(5);
                    gd.setStroke(1, ctaBorderColor);

                    ctaBtn.setBackground(gd);
                    ctaBtn.setTextColor(ctaTextColor);
                    ctaBtn.setText(assets.getCallToAction());

                    ad.registerViewsForClick(Arrays.asList(titleText, bodyText, iconImage, imageView, ctaBtn));
                    ad.registerViewForImpression(layout);

                    // The template is added to the layout only after all its views are filled and
                    // registered.
                    layout.addView(customTemp);
                    Common.write_Log("da598e98-9f71-11e7-8214-02c31b446301", "onAdLoaded");
                }

                @Override
                public void onAdOpened(@NonNull NativeAssetsAd ad) {}

                @Override
                public void onAdFailed(@NonNull NativeAssetsAd ad, @NonNull ResponseStatus responseStatus) {
                    Common.write_Log("da598e98-9f71-11e7-8214-02c31b446301", "onAdFailed " + responseStatus);
                    mNativeTemp.loadFailed("da598e98-9f71-11e7-8214-02c31b446301");
                }

                @Override
                public void onAdClicked(@NonNull NativeAssetsAd ad) {}
            });
        } catch (Exception e) {
            Common.write_Log("da598e98-9f71-11e7-8214-02c31b446301", "Exception loadNativeTemp");
            mNativeTemp.loadFailed("da598e98-9f71-11e7-8214-02c31b446301");
        }
    }

    /**
     * Does nothing when no load has assigned an ad yet.
     */
    public void onDestroy() {
        if (avocarrotNativeAd != null) avocarrotNativeAd.destroy();
    }
}
