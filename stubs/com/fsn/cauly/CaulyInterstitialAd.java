// Stand-in for the Cauly SDK's interstitial (ad service, not rebuilt): answers a request later, no fill for an empty app code; show() opens a Dialog naming the app code.
package com.fsn.cauly;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class CaulyInterstitialAd {
    private CaulyAdInfo adInfo;
    private CaulyInterstitialAdListener listener;
    private Activity activity;
    private String loadedAppCode;
    private boolean loaded;

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    // Spelled as the callers spell it.
    public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestInterstitialAd(Activity activity) {
        this.activity = activity;
        final CaulyAdInfo info = adInfo;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (info == null || !info.hasAppCode()) {
                listener.onFailedToReceiveInterstitialAd(this, CaulyAdView.NO_FILL_CODE, CaulyAdView.NO_FILL_MESSAGE);
            } else {
                loadedAppCode = info.appCode;
                loaded = true;
                listener.onReceiveInterstitialAd(this, true);
            }
        });
    }

    // Shows a loaded ad once; dismissing the dialog reports the close.
    public void show() {
        if (!loaded || activity == null) {
            return;
        }
        loaded = false;
        TextView content = new TextView(activity);
        content.setText("cauly interstitial " + loadedAppCode);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onClosedInterstitialAd(this);
            }
        });
        dialog.show();
    }
}
