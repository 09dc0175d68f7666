// Stand-in for the Facebook Audience Network SDK's AdView (ad service, not rebuilt): loads
// asynchronously, no fill for an empty placement id or bid payload, and shows
// "facebook h<height> <placementId>" as text when filled.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Unlike the real SDK, this view never calls onAdClicked or onLoggingImpression.
 */
public class AdView extends TextView implements Ad {

    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean destroyed = false;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        deliver(placementId);
    }

    public void loadAdFromBid(String payload) {
        deliver(payload);
    }

    public void destroy() {
        destroyed = true;
        setText("");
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
                        listener.onError(AdView.this, new AdError("No fill"));
                    }
                    return;
                }
                setText("facebook h" + adSize.height + " " + placementId);
                if (listener != null) {
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }
}
