// Stand-in for the MobFox SDK's banner view (ad service, not rebuilt): load() answers later, no fill for an empty inventory hash.
package com.mobfox.sdk.bannerads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class Banner extends TextView {
    private final int width;
    private final int height;
    private BannerListener listener;
    private String inventoryHash;

    public Banner(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void load() {
        final String hash = inventoryHash;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (hash == null || hash.trim().isEmpty()) {
                listener.onNoFill(this);
            } else {
                setText("mobfox " + width + "x" + height + " " + hash);
                listener.onBannerLoaded(this);
            }
        });
    }

    // Nothing to pause: the stand-in has no web content or refresh timer.
    public void onPause() {
    }
}
