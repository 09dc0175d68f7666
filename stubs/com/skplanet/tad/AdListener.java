// Stand-in for the T ad SDK's banner listener (ad service, not rebuilt).
package com.skplanet.tad;

public interface AdListener {
    void onAdFailed(AdRequest.ErrorCode errorCode);

    void onAdWillLoad();

    void onAdLoaded();

    void onAdExpandClosed();

    void onAdResizeClosed();

    void onAdExpanded();

    void onAdResized();

    void onAdPresentScreen();

    void onAdDismissScreen();

    void onAdLeaveApplication();

    void onAdClicked();
}
