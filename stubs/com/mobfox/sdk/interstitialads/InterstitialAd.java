// Stand-in for the MobFox SDK's interstitial (ad service, not rebuilt): load() answers later, no fill for an empty inventory hash; show() opens a Dialog naming the hash.
package com.mobfox.sdk.interstitialads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {
    private final Context context;
    private InterstitialAdListener listener;
    private String inventoryHash;
    private String loadedHash;
    private boolean ready;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void load() {
        final String hash = inventoryHash;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hash == null || hash.trim().isEmpty()) {
                if (listener != null) {
                    listener.onInterstitialFailed(this, new Exception("no fill"));
                }
                return;
            }
            loadedHash = hash;
            ready = true;
            if (listener != null) {
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    // Shows a loaded ad once; dismissing the dialog reports the close.
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        TextView content = new TextView(context);
        content.setText("mobfox interstitial " + loadedHash);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onInterstitialClosed(this);
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onInterstitialShown(this);
        }
    }
}
