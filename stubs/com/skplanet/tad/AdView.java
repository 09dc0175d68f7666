// Stand-in for the T ad SDK's banner view (ad service, not rebuilt): loadAd answers later, no fill (NO_AD) for an empty client id.
package com.skplanet.tad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public enum AnimationType {
        NONE
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String clientId;
    private int slotNo;
    private AnimationType animationType;
    private long refreshInterval;
    private boolean useBackFill;
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setSlotNo(int slotNo) {
        this.slotNo = slotNo;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    // Stored only: the stand-in loads once per loadAd and never refreshes or back-fills.
    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setUseBackFill(boolean useBackFill) {
        this.useBackFill = useBackFill;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final String id = clientId;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onAdWillLoad();
            if (id == null || id.trim().isEmpty()) {
                listener.onAdFailed(AdRequest.ErrorCode.NO_AD);
            } else {
                setText("tad " + id);
                listener.onAdLoaded();
            }
        });
    }

    // Drops a pending answer and the listener.
    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
