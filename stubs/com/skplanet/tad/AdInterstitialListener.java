// Stand-in for the T ad SDK's interstitial listener (ad service, not rebuilt).
package com.skplanet.tad;

public interface AdInterstitialListener {
    void onAdFailed(AdRequest.ErrorCode errorCode);

    void onAdWillLoad();

    void onAdLoaded();

    void onAdPresentScreen();

    void onAdDismissScreen();

    void onAdLeaveApplication();
}
