// Stand-in for the Cauly SDK's custom (native) ad listener (ad service, not rebuilt).
package com.fsn.cauly;

public interface CaulyCustomAdListener {
    void onShowedAd();

    void onLoadedAd(boolean isLoaded);

    void onFailedAd(int errorCode, String errorMessage);

    // Spelled as the callers spell it.
    void onClikedAd();
}
