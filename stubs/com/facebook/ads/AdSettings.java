// Stand-in for the Facebook Audience Network SDK's AdSettings (ad service, not rebuilt): a static
// set of test device hashes; test mode is on while the set is not empty.
package com.facebook.ads;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class AdSettings {

    private static final Set<String> testDevices = new HashSet<>();

    private AdSettings() {
    }

    public static synchronized void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }

    public static synchronized boolean isTestMode(Context context) {
        return !testDevices.isEmpty();
    }

    public static synchronized void clearTestDevices() {
        testDevices.clear();
    }
}
