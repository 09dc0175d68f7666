// Stand-in for the Google Mobile Ads SDK's AdView (ad service, not rebuilt): loads
// asynchronously, no fill for an empty ad unit id, and shows "google <size> <adUnitId>" as text
// when filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class AdView extends TextView {

    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;
    private boolean destroyed = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null) {
            throw new IllegalStateException("The ad size must be set before loadAd is called.");
        }
        final String unitId = adUnitId;
        final AdSize size = adSize;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // A missing ad unit id gives no fill here; the SDK's loadAd throws
                // IllegalStateException instead.
                if (unitId == null || unitId.isEmpty()) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                    return;
                }
                setText("google " + size.width + "x" + size.height + " " + unitId);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void pause() {
        // Nothing to pause: this stand-in has no refresh timer or running media.
    }

    public void destroy() {
        destroyed = true;
        setText("");
    }
}
