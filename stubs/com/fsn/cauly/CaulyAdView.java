// Stand-in for the Cauly SDK's banner view (ad service, not rebuilt): requests when first attached, no fill for an empty app code.
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class CaulyAdView extends TextView {
    static final int NO_FILL_CODE = 200;
    static final String NO_FILL_MESSAGE = "no fill";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CaulyAdInfo adInfo;
    private CaulyAdViewListener listener;
    private boolean requested;
    private boolean destroyed;

    public CaulyAdView(Context context) {
        super(context);
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setAdViewListener(CaulyAdViewListener listener) {
        this.listener = listener;
    }

    // The caller never asks for an ad: like the real view, the request starts once the view is
    // attached to a window. Only the first attach requests; there is no reload timer.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (requested || destroyed) {
            return;
        }
        requested = true;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (adInfo == null || !adInfo.hasAppCode()) {
                listener.onFailedToReceiveAd(this, NO_FILL_CODE, NO_FILL_MESSAGE);
            } else {
                setText("cauly " + adInfo.appCode);
                listener.onReceiveAd(this, true);
            }
        });
    }

    // Nothing to pause: the stand-in has no reload timer or web content.
    public void pause() {
    }

    // Drops a pending answer and the listener; a later attach does not request again.
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
