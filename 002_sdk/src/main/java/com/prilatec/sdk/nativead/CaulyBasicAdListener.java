/*
 * Receives Cauly callbacks for the plain path and fills the views given to
 * BasicNativeAdRenderer.loadNativeAd. On load it copies one entry of the ad list into the
 * renderer's adData, sets the texts, and loads the icon and main image through the image cache. It
 * then makes the container open the entry's link and reports an impression. If no entry yields an
 * id, or the request fails, the host's loadNextAd is called instead.
 */
package com.prilatec.sdk.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdFetcher;
import com.fsn.cauly.CaulyBrowserUtil;
import com.fsn.cauly.CaulyCustomAdListener;
import com.fsn.cauly.ImageCacheManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class CaulyBasicAdListener implements CaulyCustomAdListener {
    final BasicNativeAdRenderer renderer;
    final TextView titleView;
    final TextView bodyView;
    final BaseNativeAd baseAd;
    final ImageView iconView;
    final CustomNativeImageView mediaView;
    final ViewGroup container;

    CaulyBasicAdListener(BasicNativeAdRenderer basicNativeAdRenderer, TextView titleView, TextView bodyView, BaseNativeAd baseAd, ImageView iconView, CustomNativeImageView mediaView, ViewGroup container) {
        this.renderer = basicNativeAdRenderer;
        this.titleView = titleView;
        this.bodyView = bodyView;
        this.baseAd = baseAd;
        this.iconView = iconView;
        this.mediaView = mediaView;
        this.container = container;
    }

    /**
     * Left empty; the impression is reported from onLoadedAd instead.
     */
    @Override
    public void onShowedAd() {

    }

    @Override
    public void onLoadedAd(boolean isLoaded) {
        // A fresh NativeAdData on each callback, so values from an earlier load cannot leak into
        // this one.
        renderer.adData = renderer.new NativeAdData();

        // Reads the list from the renderer's customAd, the object this listener was set on.
        List list = renderer.customAd.getAdsList();
        //list 에 있는 HashMap 형태의 광고 데이터중 원하는 광고를 선택
        if(list != null && list.size() > 0){

            // Entries whose ad_charge_type equals "100", ignoring case, are skipped. Every other
            // entry overwrites adData, so the last such entry wins. With an empty list or only
            // skipped entries, all fields stay null and the next ad is loaded below.
            for (Iterator iterator =
                 list.iterator(); iterator.hasNext();) {
                HashMap map = (HashMap) iterator.next();
                if(!"100".equalsIgnoreCase((String) map.get("ad_charge_type"))){
                    renderer.adData.id = (String) map.get("id");
                    renderer.adData.title = (String) map.get("title");
                    renderer.adData.description = (String) map.get("description");
                    renderer.adData.iconUrl = (String) map.get("icon");
                    renderer.adData.imageUrl = (String) map.get("image");
                    renderer.adData.linkUrl = (String) map.get("linkUrl");
                }
            }
        }
        AdFetcher.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", " Data " + renderer.adData.title +  " loaded");
        // The id alone decides success. For example, a list of two entries that both have
        // ad_charge_type "100" leaves id null and goes to loadNextAd, even if other fields would
        // have been usable.
        if( renderer.adData.id != null) {
            // Concatenating with "" shows a null title or description as the text "null" instead
            // of passing null to setText.
            this.titleView.setText("" + renderer.adData.title);
            this.bodyView.setText("" + renderer.adData.description);

            // The same "" prefix turns a null URL into the string "null" before it reaches the
            // cache.
            ImageCacheManager.getInstance(this.baseAd.getContext()).setImageBitmap(""+ renderer.adData.iconUrl, this.iconView);

            this.mediaView.setupMediaView("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
            ImageView imageView = this.mediaView.getImageView();

            ImageCacheManager.getInstance(this.baseAd.getContext()).setImageBitmap(""+ renderer.adData.imageUrl, imageView);

            // The link is taken now, so a later load does not change where this container leads.
            final String linkUrl = renderer.adData.linkUrl;
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CaulyBrowserUtil.openBrowser(CaulyBasicAdListener.this.baseAd.getContext(), linkUrl);
                }
            });
            // Sent only after the views are filled, and only for an ad with an id.
            renderer.customAd.sendImpressInform(renderer.adData.id);
        } else {
            this.baseAd.loadNextAd("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
        }
    }

    @Override
    public void onFailedAd(int errorCode, String errorMessage) {
        AdFetcher.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", " onFailedAd "+errorCode+"  "+errorMessage);
        // Uses the renderer's baseAd, set by the most recent loadNativeAd, not the host captured
        // in this listener.
        renderer.baseAd.loadNextAd("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
    }

    /**
     * Left empty; clicks are handled by the container listener set in onLoadedAd.
     */
    @Override
    public void onClikedAd() {

    }
}
