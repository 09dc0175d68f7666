// Stand-in for the Cauly SDK's ad settings (ad service, not rebuilt): holds the app code and options set by the builders.
package com.fsn.cauly;

public class CaulyAdInfo {
    final String appCode;
    String effect;
    int reloadInterval;
    boolean dynamicReloadInterval;
    String age;
    String gender;
    int iconImageID;
    int mainImageID;

    CaulyAdInfo(String appCode) {
        this.appCode = appCode;
    }

    // No fill when the app code is missing or blank.
    boolean hasAppCode() {
        return appCode != null && !appCode.trim().isEmpty();
    }
}
