// Stand-in for the Cauly SDK's custom (native) ad (ad service, not rebuilt): requestAdData answers later with one ad built from the app code, no fill for an empty app code.
package com.fsn.cauly;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CaulyCustomAd extends View {
    private CaulyAdInfo adInfo;
    private CaulyCustomAdListener listener;
    private List<HashMap<String, Object>> adsList = new ArrayList<>();
    private final List<String> impressedIds = new ArrayList<>();

    public CaulyCustomAd(Context context) {
        super(context);
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setCustomAdListener(CaulyCustomAdListener listener) {
        this.listener = listener;
    }

    // The stand-in always answers with a single ad, whatever type and count are asked for.
    public void requestAdData(int adType, int count) {
        final CaulyAdInfo info = adInfo;
        new Handler(Looper.getMainLooper()).post(() -> {
            adsList = new ArrayList<>();
            if (info == null || !info.hasAppCode()) {
                if (listener != null) {
                    listener.onFailedAd(CaulyAdView.NO_FILL_CODE, CaulyAdView.NO_FILL_MESSAGE);
                }
                return;
            }
            String code = info.appCode;
            String base = "https://example.com/cauly/" + Uri.encode(code);
            HashMap<String, Object> ad = new HashMap<>();
            ad.put("id", "cauly-" + code);
            ad.put("title", "cauly " + code);
            ad.put("description", "Cauly native ad for " + code);
            ad.put("icon", base + "/icon");
            ad.put("image", base + "/image");
            ad.put("linkUrl", base);
            ad.put("ad_charge_type", "1");
            adsList.add(ad);
            if (listener != null) {
                listener.onLoadedAd(true);
            }
        });
    }

    public List<HashMap<String, Object>> getAdsList() {
        return adsList;
    }

    // Records the id of an ad reported as shown; nothing is sent anywhere.
    public void sendImpressInform(String id) {
        impressedIds.add(id);
    }
}
