/*
 * Loads a native ad through one CaulyCustomAd that is kept between calls. The ad can go into views
 * the caller supplies (loadNativeAd) or into a template built on the fly (loadNativeTemplate).
 * Both paths build the ad info from the entry's ad code, attach a listener that does all
 * rendering, request data, and attach the ad view to the hosting ad view. The listeners read
 * customAd and write adData back on this renderer, so those fields are shared with them. Any
 * exception during setup is logged and passed on to the host's loadNextAd.
 */
package com.prilatec.sdk.nativead;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFetcher;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyCustomAd;
import com.fsn.cauly.CaulyNativeAdHelper;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;

public class BasicNativeAdRenderer {

    /**
     * Host of the template path; CaulyTemplateAdListener.onFailedAd reads this field to move on to
     * the next ad.
     */
    BaseNativeTemplateAd   templateAd;
    /**
     * Host of the plain path; CaulyBasicAdListener.onFailedAd reads this field rather than the
     * host it captured itself.
     */
    BaseNativeAd    baseAd;
    private boolean loadFlag = false;
    private AdEntry entry = null;

    /**
     * Holds the fields of the chosen ad. A listener replaces the instance on every loaded
     * callback, so an id left null means no usable entry was found.
     */
    class NativeAdData {
        public  String id;
        public  String title;
        public  String description;
        public  String iconUrl;
        public  String imageUrl;
        public  String linkUrl;

    }

    NativeAdData      adData;
    /**
     * Created on the first load and reused afterwards, so its context is that of the first host;
     * each later load only replaces its ad info and listener.
     */
    CaulyCustomAd     customAd;

    /**
     * Only starts the request. Texts, images and the click target are filled later by
     * CaulyBasicAdListener.onLoadedAd, which keeps the views passed here.
     */
    public void loadNativeAd(BaseNativeAd _baseAd, AdEntry _entry, final ViewGroup _container, final ImageView _iconView, final TextView _titleView, final TextView bodyView, final CustomNativeImageView _customNativeImageView) {

        baseAd = _baseAd;
        this.entry = _entry;

        try {
            // 네이티브 광고 AppCode 및 아이콘 사이즈 지정

            CaulyAdInfo adInfo = new CaulyNativeAdInfoBuilder(_entry.getAdcode()).
                    iconImageID(-1).
                    mainImageID(-1).
                    build();

            // 1.네이티브 광고 객체 생성
            if( customAd == null){
                customAd = new CaulyCustomAd(_baseAd.getContext());
            }

            // 2.CaulyAdInfo 셋팅
            customAd.setAdInfo(adInfo);

            // A new listener is set on every call, so the callback for this request fills the
            // views of this call and not those of an earlier one.
            customAd.setCustomAdListener(new CaulyBasicAdListener(this, _titleView, bodyView, _baseAd, _iconView, _customNativeImageView, _container));

            customAd.requestAdData(3, 1);

            // The reused view leaves the parent of an earlier load first, so addView does not throw.
            if( customAd.getParent() != null){
                ((ViewGroup) customAd.getParent()).removeView(customAd);
            }
            // The ad view is attached at once, even before any data has arrived.
            baseAd.addView(customAd);

        } catch (Exception e) {
            // The host's loadNextAd is given the same identifier the listener uses, whether setup
            // throws or the ad later fails.
            AdFetcher.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "Exception loadNativeAd");
            baseAd.loadNextAd("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
        }


    }

    // 광고 객체 destroy 처리
    public void destroy2(){
        // Does nothing if no load has yet created customAd.
        if( customAd != null){
            CaulyNativeAdHelper.getInstance().destroy();
        }
    }

    /**
     * Same steps as loadNativeAd, except that the listener builds its own template view inside
     * _container using the three colours, instead of filling views the caller supplies.
     */
    public void loadNativeTemplate(BaseNativeTemplateAd baseAd, final AdEntry entry, final ViewGroup _container, final int bgColor, final int titleColor, final int bodyColor){

        templateAd = baseAd;
        this.entry = entry;

        try {
            // 네이티브 광고 AppCode 및 아이콘 사이즈 지정

            CaulyAdInfo adInfo = new CaulyNativeAdInfoBuilder(entry.getAdcode()).
                    iconImageID(-1).
                    mainImageID(-1).
                    build();

            // 1.네이티브 광고 객체 생성
            if( customAd == null){
                customAd = new CaulyCustomAd(baseAd.getContext());
            }

            // 2.CaulyAdInfo 셋팅
            customAd.setAdInfo(adInfo);

            // The colours travel in the listener and are applied only when data arrives.
            customAd.setCustomAdListener(new CaulyTemplateAdListener(this, _container, baseAd, bgColor, titleColor, bodyColor));

            customAd.requestAdData(3, 1);

            if( customAd.getParent() != null){
                ((ViewGroup) customAd.getParent()).removeView(customAd);
            }
            // The ad view is attached to templateAd, while the rendered template goes into
            // _container.
            templateAd.addView(customAd);

        } catch (Exception e) {
            AdFetcher.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "Exception loadNativeTemp");
            templateAd.loadNextAd("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
        }
    }

}
