// Stand-in for the Cauly SDK's native ad settings builder (ad service, not rebuilt): collects the app code and image ids into a CaulyAdInfo.
package com.fsn.cauly;

public class CaulyNativeAdInfoBuilder {
    private final CaulyAdInfo info;

    public CaulyNativeAdInfoBuilder(String appCode) {
        info = new CaulyAdInfo(appCode);
    }

    public CaulyNativeAdInfoBuilder iconImageID(int id) {
        info.iconImageID = id;
        return this;
    }

    public CaulyNativeAdInfoBuilder mainImageID(int id) {
        info.mainImageID = id;
        return this;
    }

    public CaulyAdInfo build() {
        return info;
    }
}
