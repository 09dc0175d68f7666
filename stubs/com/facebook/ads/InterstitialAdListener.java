// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener (ad service, not
// rebuilt): adds the display and dismiss callbacks.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
