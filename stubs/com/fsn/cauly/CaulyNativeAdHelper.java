// Stand-in for the Cauly SDK's shared native ad helper (ad service, not rebuilt): a singleton with nothing to release.
package com.fsn.cauly;

public class CaulyNativeAdHelper {
    private static CaulyNativeAdHelper instance;

    public static synchronized CaulyNativeAdHelper getInstance() {
        if (instance == null) {
            instance = new CaulyNativeAdHelper();
        }
        return instance;
    }

    // The stand-in keeps no cached ads or views, so there is nothing to free.
    public void destroy() {
    }
}
