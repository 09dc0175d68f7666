// Stand-in for the Facebook Audience Network SDK's NativeAd (ad service, not rebuilt): loads
// asynchronously, no fill for an empty placement id or bid payload; on fill the texts are built
// from the placement id and registering views puts a label naming the ad into the MediaView.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class NativeAd implements Ad {

    private final Context context;
    private final String placementId;
    private NativeAdListener listener;
    private boolean destroyed = false;

    private String advertiserName;
    private String adBodyText;
    private String adCallToAction;

    private MediaView registeredMediaView;
    private TextView mediaLabel;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        deliver(placementId);
    }

    public void loadAdFromBid(String payload) {
        deliver(payload);
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdBodyText() {
        return adBodyText;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    /**
     * The view and clickViews are ignored, so no click or impression is ever reported, unlike the
     * real SDK, which tracks them.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
            List<View> clickViews) {
        unregisterView();
        registeredMediaView = mediaView;
        if (mediaView != null) {
            mediaLabel = new TextView(context);
            mediaLabel.setText(advertiserName);
            mediaView.addView(mediaLabel);
        }
    }

    public void unregisterView() {
        if (registeredMediaView != null && mediaLabel != null) {
            registeredMediaView.removeView(mediaLabel);
        }
        mediaLabel = null;
        registeredMediaView = null;
    }

    public void destroy() {
        destroyed = true;
        unregisterView();
        advertiserName = null;
        adBodyText = null;
        adCallToAction = null;
    }

    // Posts the result; an empty or null source (placement id or bid payload) is no fill.
    private void deliver(final String source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (placementId == null || placementId.isEmpty() || source == null || source.isEmpty()) {
                    if (listener != null) {
                        listener.onError(NativeAd.this, new AdError("No fill"));
                    }
                    return;
                }
                advertiserName = "facebook " + placementId;
                adBodyText = "Native ad for placement " + placementId;
                adCallToAction = "Install";
                if (listener != null) {
                    listener.onMediaDownloaded(NativeAd.this);
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }
}
