// Stand-in for the MobFox SDK's interstitial listener (ad service, not rebuilt).
package com.mobfox.sdk.interstitialads;

public interface InterstitialAdListener {
    void onInterstitialFailed(InterstitialAd ad, Exception e);

    void onInterstitialLoaded(InterstitialAd ad);

    void onInterstitialClosed(InterstitialAd ad);

    void onInterstitialFinished();

    void onInterstitialClicked(InterstitialAd ad);

    void onInterstitialShown(InterstitialAd ad);
}
