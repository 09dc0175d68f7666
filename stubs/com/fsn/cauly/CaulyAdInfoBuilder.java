// Stand-in for the Cauly SDK's banner/interstitial settings builder (ad service, not rebuilt): collects options into a CaulyAdInfo.
package com.fsn.cauly;

public class CaulyAdInfoBuilder {
    private final CaulyAdInfo info;

    public CaulyAdInfoBuilder(String appCode) {
        info = new CaulyAdInfo(appCode);
    }

    public CaulyAdInfoBuilder effect(String effect) {
        info.effect = effect;
        return this;
    }

    public CaulyAdInfoBuilder reloadInterval(int seconds) {
        info.reloadInterval = seconds;
        return this;
    }

    public CaulyAdInfoBuilder dynamicReloadInterval(boolean dynamic) {
        info.dynamicReloadInterval = dynamic;
        return this;
    }

    public CaulyAdInfoBuilder age(String age) {
        info.age = age;
        return this;
    }

    public CaulyAdInfoBuilder gender(String gender) {
        info.gender = gender;
        return this;
    }

    public CaulyAdInfo build() {
        return info;
    }
}
