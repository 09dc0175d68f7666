/*
 * Loads a com.facebook.ads NativeAd and shows it with a call-to-action button, either in views the
 * caller supplies or in a template built on the fly. One NativeAd is kept across loads until
 * destroy; each load installs a new AdListener and calls loadAd, and all rendering happens in
 * onAdLoaded. That callback drops the previous view registration, fills the texts, icon, media
 * view and AdChoices view, and ends by registering the container with its clickable children.
 * Errors reported by the callback, or thrown during setup, call the host's loadNextAd.
 */
package com.prilatec.sdk.nativead;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFetcher;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class CtaNativeAdRenderer {

    private BaseNativeTemplateAd   templateAd;
    private BaseNativeAd    baseAd;
    /**
     * Shared by both load paths and kept until destroy sets it back to null; the listeners read
     * this field, not their callback's Ad argument.
     */
    private NativeAd nativeAd = null;
    private boolean loadFlag = false;

    /**
     * Only starts the load; the views passed here are filled later by the listener's onAdLoaded.
     */
    public void loadNativeAd(BaseNativeAd baseAd, AdEntry entry, final ViewGroup _container, final ImageView _iconView, final TextView _titleView, final TextView bodyView, final CustomNativeImageView _customNativeImageView, final ViewGroup ctaContainer, final Button ctaButton) {

        this.baseAd = baseAd;

        // 광고리스너 구현하기
        try {
            // 광고 객체가 없는 경우
            if( nativeAd == null) {
                // The context and ad code are fixed when the object is created. A later call with
                // another entry keeps the first ad code until destroy clears the field.
                nativeAd = new NativeAd(baseAd.getContext(), entry.getAdcode());
            }

            nativeAd.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError error) {

                    AdFetcher.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301","onError : "+error.getErrorMessage());
                    // The CTA area is hidden on error, so no empty button or AdChoices slot stays
                    // on screen while the next ad loads.
                    ctaContainer.setVisibility(View.INVISIBLE);
                    ctaButton.setVisibility(View.INVISIBLE);
                    CtaNativeAdRenderer.this.baseAd.loadNextAd("9868ea6b-5afd-11e7-8214-02c31b446301");
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    if (nativeAd != null) {
                        // Removes the previous registration before the same views are filled and
                        // registered again at the end.
                        nativeAd.unregisterView();
                    }

                    // The CTA area is shown again here, since an earlier error may have hidden it.
                    ctaContainer.setVisibility(View.VISIBLE);
                    ctaButton.setVisibility(View.VISIBLE);

                    // 광고정보 불러오기
                    _titleView.setText(nativeAd.getAdTitle());
                    bodyView.setText(nativeAd.getAdBody());
                    ctaButton.setText(nativeAd.getAdCallToAction());
                    // The library fetches the icon itself; no image cache is involved in this
                    // path.
                    nativeAd.downloadAndDisplayImage(
                            nativeAd.getAdIcon(), _iconView);

                    _customNativeImageView.setupMediaView("9868ea6b-5afd-11e7-8214-02c31b446301");

                    // 대용량(Cover) 이미지 설정하기
                    com.facebook.ads.MediaView mediaView = _customNativeImageView.getFacebookMediaView();
                    // The media view is bound to the whole ad object rather than to a single image
                    // URL.
                    mediaView.setNativeAd(nativeAd);

                    // AdChoicesView 추가하기
                    AdChoicesView adChoiceView = new AdChoicesView(baseAd.getContext(), nativeAd, true);
                    // ctaContainer is cleared first, so a repeated load leaves a single one.
                    ctaContainer.removeAllViews();
                    // The AdChoices view shares ctaContainer with nothing else this code adds.
                    ctaContainer.addView(adChoiceView);

                    // Register the clickable views
                    List<View> clickableViewsList = new ArrayList<View>();
                    clickableViewsList.add(_titleView);
                    clickableViewsList.add(bodyView);
                    clickableViewsList.add(_iconView);
                    clickableViewsList.add(mediaView);
                    clickableViewsList.add(ctaButton);
                    // Registration comes last, so the container and the five listed views become
                    // clickable only once they hold this ad's content.
                    nativeAd.registerViewForInteraction(_container, clickableViewsList);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

            });

            nativeAd.loadAd();

        } catch (Exception e) {
            AdFetcher.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "Exception loadNativeAd");
            this.baseAd.loadNextAd("9868ea6b-5afd-11e7-8214-02c31b446301");
        }


    }

    /**
     * Afterwards nativeAd is null, so the next load of either kind creates a new NativeAd with the
     * ad code of that call's entry.
     */
    public void destroy(){
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd.unregisterView();
            nativeAd = null;
        }
    }

    /**
     * Same flow as loadNativeAd, but the listener builds a NativeAdTemplateView in _container and
     * styles the CTA button with the three cta colours.
     */
    public void loadNativeTemplate(BaseNativeTemplateAd _baseAd, AdEntry entry, final ViewGroup _container, final int bgColor, final int titleColor, final int bodyColor, final int ctaBgColor, final int ctaTextColor, final int ctaBorderColor) {
        this.templateAd = _baseAd;

        // 광고리스너 구현하기
        try {
            // 광고 객체가 없는 경우
            if( nativeAd == null) {
                // As in loadNativeAd, the ad code of the first entry is kept until destroy.
                nativeAd = new NativeAd(templateAd.getContext(), entry.getAdcode());
            }

            nativeAd.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    AdFetcher.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "onError : "+error.getErrorMessage());
                    // Unlike the plain path, there is no CTA view to hide here; the template is
                    // only built on success.
                    templateAd.loadNextAd("9868ea6b-5afd-11e7-8214-02c31b446301");

                }

                @Override
                public void onAdLoaded(Ad ad) {

                    if (nativeAd != null) {
                        // Drops the earlier registration before the container is cleared and
                        // refilled.
                        nativeAd.unregisterView();
                    }


                    if(_container != null){
                        // Removes the previous template so repeated loads leave one in the
                        // container.
                        _container.removeAllViews();
                    }

                    // Built anew each time and coloured with the values captured from
                    // loadNativeTemplate.
                    NativeAdTemplateView adView = new NativeAdTemplateView(templateAd.getContext());
                    adView.setBgColor(bgColor);// 템플렛 광고 배경색
                    adView.buildLayout("9868ea6b-5afd-11e7-8214-02c31b446301");

                    TextView titleView = adView.getTitleView(); // 제목
                    titleView.setText(nativeAd.getAdTitle());
                    titleView.setTextColor(titleColor);

                    TextView bodyView = adView.getBodyView(); // 내용
                    bodyView.setText(nativeAd.getAdBody());
                    bodyView.setTextColor(bodyColor);

                    ImageView iconView = adView.getIconView(); // 아이콘
                    nativeAd.downloadAndDisplayImage(
                            nativeAd.getAdIcon(), iconView);

                    com.facebook.ads.MediaView mediaView = adView.getFacebookMediaView(); // 이미지
                    mediaView.setNativeAd(nativeAd);

                    Button ctaBtn       = adView.getCtaBtn();// CTA 버튼

                    // The button background is a rectangle with corner radius 5 and a 1-pixel
                    // border; GradientDrawable takes both values in pixels, not dp.
                    GradientDrawable buttonShape =  new GradientDrawable();
                    buttonShape.setColor(ctaBgColor);
                    buttonShape.setCornerRadius(5);
                    buttonShape.setStroke(1, ctaBorderColor);
                    ctaBtn.setBackground(buttonShape);
                    ctaBtn.setTextColor(ctaTextColor);

                    // The button text comes from the ad itself, so the button stays visible here,
                    // unlike the Cauly template path.
                    ctaBtn.setText(nativeAd.getAdCallToAction());

                    // AdChoicesView 추가
                    AdChoicesView adChoiceView = new AdChoicesView(adView.getContext(), nativeAd, true);
                    // The AdChoices view goes into the template's own slot, which is new on each
                    // load, so nothing has to be cleared first.
                    ViewGroup flAdChoice = adView.getAdChoiceView();
                    flAdChoice.addView(adChoiceView);

                    // 템플렛 광고 추가
                    _container.addView(adView);

                    // Register the clickable views
                    List<View> clickableViewsList = new ArrayList<View>();
                    clickableViewsList.add(titleView);
                    clickableViewsList.add(bodyView);
                    clickableViewsList.add(iconView);
                    clickableViewsList.add(mediaView);
                    clickableViewsList.add(ctaBtn);
                    // Registration follows attaching the template, so every listed view is already
                    // inside _container when it is registered.
                    nativeAd.registerViewForInteraction(_container, clickableViewsList);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

            });

            nativeAd.loadAd();

        } catch (Exception e) {
            AdFetcher.logAdNetwork("9868ea6b-5afd-11e7-8214-02c31b446301", "Exception loadNativeTemp");
            templateAd.loadNextAd("9868ea6b-5afd-11e7-8214-02c31b446301");
        }
    }
}
