// Stand-in for the Facebook bidding kit's FBAdBidFormat (ad service, not rebuilt): the ad formats
// a bid can be requested for.
package com.facebook.bidding;

public enum FBAdBidFormat {
    BANNER_HEIGHT_50,
    BANNER_HEIGHT_250,
    INTERSTITIAL,
    NATIVE
}
