// Stand-in for the Avocarrot SDK's loaded native ad (ad service, not rebuilt): registered views report clicks; destroy drops a pending answer.
package com.avocarrot.sdk.nativeassets;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;

import java.util.ArrayList;
import java.util.List;

public class NativeAssetsAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NativeAssetsAdCallback callback;
    private final List<View> clickViews = new ArrayList<>();
    private View impressionView;
    private boolean destroyed;

    NativeAssetsAd(NativeAssetsAdCallback callback) {
        this.callback = callback;
    }

    void post(Runnable answer) {
        handler.post(() -> {
            if (!destroyed && callback != null) {
                answer.run();
            }
        });
    }

    // A click on any registered view reports onAdClicked.
    public void registerViewsForClick(List<View> views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(v -> {
                if (!destroyed && callback != null) {
                    callback.onAdClicked(this);
                }
            });
            clickViews.add(view);
        }
    }

    // Only remembered; the stand-in sends no impression.
    public void registerViewForImpression(View view) {
        impressionView = view;
    }

    // Drops a pending answer and releases the registered views.
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews.clear();
        impressionView = null;
    }
}
