/*
 * Receives Cauly callbacks for the template path of BasicNativeAdRenderer. On load it picks one
 * entry of the ad list into the renderer's adData. For an entry with an id, it clears the
 * container and builds a NativeAdTemplateView coloured with the values given at construction. It
 * fills the texts and images from that entry, hides the CTA button, routes clicks on the container
 * to the entry's link, and reports an impression. Without an id, or on failure, the host's
 * loadNextAd is called.
 */
package com.prilatec.sdk.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdFetcher;
import com.fsn.cauly.CaulyBrowserUtil;
import com.fsn.cauly.CaulyCustomAdListener;
import com.fsn.cauly.ImageCacheManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class CaulyTemplateAdListener implements CaulyCustomAdListener {
    final BasicNativeAdRenderer renderer;
    final ViewGroup container;
    final BaseNativeTemplateAd templateAd;
    final int bgColor;
    final int titleColor;
    final int bodyColor;

    CaulyTemplateAdListener(BasicNativeAdRenderer basicNativeAdRenderer, ViewGroup _container, BaseNativeTemplateAd baseAd, int bgColor, int titleColor, int bodyColor) {
        this.renderer = basicNativeAdRenderer;
        this.container =_container;
        this.templateAd = baseAd;
        this.bgColor = bgColor;
        this.titleColor = titleColor;
        this.bodyColor = bodyColor;
    }

    /**
     * Left empty; the impression is reported from onLoadedAd instead.
     */
    @Override
    public void onShowedAd() {

    }

    @Override
    public void onLoadedAd(boolean isLoaded) {
        // Replaced on each callback, so an earlier ad's fields never survive into a load that
        // finds nothing.
        renderer.adData = renderer.new NativeAdData();

        // The list comes from the renderer's customAd, the same object this listener was set on.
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
        // A missing id means no usable entry, whatever the other fields hold.
        if( renderer.adData.id != null) {

            // Container 의 Template 뷰 삭제
            if(container != null){
                // Clearing first means a repeated load shows one template, not a stack of them;
                // this is skipped when the container is null.
                this.container.removeAllViews();
            }
            // A new template is built for every successful load; the old one is dropped by the
            // clearing above.
            NativeAdTemplateView adView = new NativeAdTemplateView(this.templateAd.getContext());
            adView.setBgColor(this.bgColor);// 템플렛 광고 배경색
            adView.buildLayout("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");

            TextView titleView = adView.getTitleView(); // 제목
            // A null title is shown as the text "null", since concatenating with "" never yields
            // null.
            titleView.setText("" + renderer.adData.title);
            titleView.setTextColor(this.titleColor);

            TextView bodyView = adView.getBodyView(); // 내용
            bodyView.setText("" + renderer.adData.description);
            bodyView.setTextColor(this.bodyColor);

            ImageView iconView = adView.getIconView(); // 아이콘
            // A null icon URL reaches the cache as the string "null", for the same reason.
            ImageCacheManager.getInstance(this.templateAd.getContext()).setImageBitmap(""+ renderer.adData.iconUrl, iconView);

            ImageView imageView = adView.getImageView(); // 이미지
            ImageCacheManager.getInstance(this.templateAd.getContext()).setImageBitmap(""+ renderer.adData.imageUrl, imageView);

            Button ctaBtn       = adView.getCtaBtn();// CTA 버튼

            // No call-to-action text is read from the entry, so the button is hidden. INVISIBLE
            // keeps its space in the layout, and clicks go through the container instead.
            ctaBtn.setVisibility(View.INVISIBLE);

            // The link is taken now, so a later load does not change where this container leads.
            final String linkUrl = renderer.adData.linkUrl;
            // The whole container, not any single child, opens the link captured above.
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CaulyBrowserUtil.openBrowser(CaulyTemplateAdListener.this.templateAd.getContext(), linkUrl);
                }
            });

            // 템플렛 광고 추가
            this.container.addView(adView);
            // Sent only once the template is attached and filled.
            renderer.customAd.sendImpressInform(renderer.adData.id);
        } else {
            // Also reached when every entry was skipped by the ad_charge_type test.
            this.templateAd.loadNextAd("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
        }
    }

    @Override
    public void onFailedAd(int errorCode, String errorMessage) {
        AdFetcher.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", " onFailedAd "+errorCode+"  "+errorMessage);
        // Goes through the renderer's templateAd, set by the most recent loadNativeTemplate, not
        // the host held by this listener.
        renderer.templateAd.loadNextAd("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
    }

    /**
     * Left empty; clicks are handled by the container listener set in onLoadedAd.
     */
    @Override
    public void onClikedAd() {

    }
}
