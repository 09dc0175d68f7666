// Stand-in for the Facebook Audience Network SDK's InterstitialAd (ad service, not rebuilt):
// loads asynchronously, no fill for an empty placement id or bid payload; show() opens a Dialog
// naming the placement, reporting onInterstitialDisplayed and, on dismiss, onInterstitialDismissed.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded = false;
    private boolean destroyed = false;
    private Dialog dialog;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        deliver(placementId);
    }

    public void loadAdFromBid(String payload) {
        deliver(payload);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    // A loaded ad can be shown once; afterwards isAdLoaded() is false until the next fill.
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        TextView text = new TextView(context);
        text.setText("facebook interstitial " + placementId);
        dialog = new Dialog(context);
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                if (listener != null) {
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        // The real SDK also reports onLoggingImpression after display; this one never does.
        dialog.show();
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
    }

    // Drops the listener first, so closing a showing dialog here reports nothing.
    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // Posts the result; an empty or null source (placement id or bid payload) is no fill.
    private void deliver(final String source) {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (placementId == null || placementId.isEmpty() || source == null || source.isEmpty()) {
                    if (listener != null) {
                        listener.onError(InterstitialAd.this, new AdError("No fill"));
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }
}
