package com.prilatec.sdk;

/**
 * Reports an ad view's load, final failure, click and close to the host app.
 */
public interface AdViewListener {
    public void onAdLoaded();
    /**
     * Not called when a single network has no fill. The view tries the next network first, and
     * only the final outcome is reported.
     */
    public void onAdFailed();
    public void onAdClicked();
    public void onAdClosed();
}
