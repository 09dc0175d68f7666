// Stand-in for the Avocarrot SDK's native ad loader (ad service, not rebuilt): answers later, no fill for an empty ad unit id, otherwise assets built from the id.
package com.avocarrot.sdk.nativeassets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.avocarrot.sdk.mediation.ResponseStatus;
import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.avocarrot.sdk.nativeassets.model.ImageAsset;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;

public class NativeAssetsAdPool {
    private NativeAssetsAdPool() {
    }

    public static NativeAssetsAd load(Context context, String adUnitId, NativeAssetsConfig.Builder config,
                                      NativeAssetsAdCallback callback) {
        final NativeAssetsAd ad = new NativeAssetsAd(callback);
        final boolean withIcon = config != null && config.prefetchIcon;
        final boolean withImage = config != null && config.prefetchImage;
        ad.post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                callback.onAdFailed(ad, ResponseStatus.NO_FILL);
                return;
            }
            // Icon and image are plain colour drawables, present only when prefetched.
            ImageAsset icon = new ImageAsset(withIcon ? new ColorDrawable(Color.BLUE) : null);
            ImageAsset image = new ImageAsset(withImage ? new ColorDrawable(Color.GRAY) : null);
            NativeAssets assets = new NativeAssets("avocarrot " + adUnitId,
                    "Avocarrot native ad for " + adUnitId, "Install", icon, image);
            callback.onAdLoaded(ad, assets);
        });
        return ad;
    }
}
