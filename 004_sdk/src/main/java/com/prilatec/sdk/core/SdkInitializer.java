/*
 * Fills a UserEntity with the package name, device model, API level and release, locale country,
 * network operator code, memory figures and a phone or tablet class, then writes its toString to
 * the SDK log through AdClient.logAdNetwork. Nothing is returned or kept, so each init call reads
 * every value afresh from the Context and Build.
 */
package com.prilatec.sdk.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.userinfo.entity.UserEntity;

/**
 * Collects the device profile that the Context gives without a permission into a UserEntity and
 * reports it through the SDK log when an ad view starts.
 */
public class SdkInitializer {
    /**
     * Kept from the constructor; init reads the package name, resources and both system services
     * from it.
     */
    private Context context;

    public SdkInitializer(Context context) {
        this.context = context;
    }

    public void init() {
        UserEntity user = new UserEntity();
        user.setPackageNm(context.getPackageName());
        user.setModelNm(Build.MODEL);
        user.setApiVer(String.valueOf(Build.VERSION.SDK_INT));
        user.setRelVer(Build.VERSION.RELEASE);
        user.setCountry(context.getResources().getConfiguration().locale.getCountry());

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null, and then the operator code stays unset in the entity.
        if (telephony != null) {
            user.setMccMnc(telephony.getNetworkOperator());
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            // getMemoryInfo fills the object passed in; both figures are byte counts logged as
            // decimal strings.
            activityManager.getMemoryInfo(memory);
            user.setRemainMemory(String.valueOf(memory.availMem));
            user.setTotalMemory(String.valueOf(memory.totalMem));
        }

        // The mask keeps only the size bits: small 1, normal 2, large 3, xlarge 4. A normal screen
        // gives 2 < 3, so "phone"; large and xlarge give "tablet".
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        user.setDeviceType(screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone");

        AdClient.logAdNetwork("", "UserInfo : " + user.toString());
    }
}
