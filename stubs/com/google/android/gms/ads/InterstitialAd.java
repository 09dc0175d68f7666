// Stand-in for the Google Mobile Ads SDK's InterstitialAd (ad service, not rebuilt): loads
// asynchronously, no fill for an empty ad unit id; show() opens a Dialog naming the ad unit and
// closing it reports onAdClosed().
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded = false;
    private String loadedUnitId;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // The result is posted, and the listener is read when it is delivered, so a listener set
    // right after loadAd still hears it.
    public void loadAd(AdRequest request) {
        final String unitId = adUnitId;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A missing ad unit id reports no fill here; the SDK's loadAd throws
                // IllegalStateException instead.
                if (unitId == null || unitId.isEmpty()) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                    return;
                }
                loaded = true;
                loadedUnitId = unitId;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    // A loaded ad can be shown once; afterwards isLoaded() is false until the next fill.
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        TextView text = new TextView(context);
        text.setText("google interstitial " + loadedUnitId);
        // A plain Dialog here; the SDK shows the ad full screen.
        Dialog dialog = new Dialog(context);
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdOpened();
        }
    }
}
