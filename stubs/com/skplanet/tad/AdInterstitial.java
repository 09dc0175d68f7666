// Stand-in for the T ad SDK's interstitial (ad service, not rebuilt): loadAd answers later, no fill (NO_AD) for an empty client id; showAd() opens a Dialog naming the client id.
package com.skplanet.tad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class AdInterstitial {
    private final Activity activity;
    private String clientId;
    private String loadedClientId;
    private int slotNo;
    private boolean autoCloseWhenNoInteraction;
    private boolean autoCloseAfterLeaveApplication;
    private AdInterstitialListener listener;
    private boolean ready;

    public AdInterstitial(Activity activity) {
        this.activity = activity;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setSlotNo(int slotNo) {
        this.slotNo = slotNo;
    }

    // Stored only: the stand-in's dialog closes only when dismissed.
    public void setAutoCloseWhenNoInteraction(boolean autoClose) {
        this.autoCloseWhenNoInteraction = autoClose;
    }

    public void setAutoCloseAfterLeaveApplication(boolean autoClose) {
        this.autoCloseAfterLeaveApplication = autoClose;
    }

    public void setListener(AdInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final String id = clientId;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdWillLoad();
            }
            if (id == null || id.trim().isEmpty()) {
                if (listener != null) {
                    listener.onAdFailed(AdRequest.ErrorCode.NO_AD);
                }
                return;
            }
            loadedClientId = id;
            ready = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    // Shows a loaded ad once; dismissing the dialog reports the close.
    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        TextView content = new TextView(activity);
        content.setText("tad interstitial " + loadedClientId);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onAdDismissScreen();
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdPresentScreen();
        }
    }
}
