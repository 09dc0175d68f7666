package com.prilatec.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.prilatec.sdk.AdViewListener;
import com.prilatec.sdk.adview.BaseAdView;

/**
 * An app's screen using the SDK: a banner with a house image.
 */
public class ExampleActivity extends Activity {
    BaseAdView banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);

        banner = new BaseAdView(this);
        banner.setAdInfo("banner-zone");
        banner.setInterval(60);
        banner.setHouseImg(android.R.drawable.ic_dialog_info);
        banner.setAdViewListener(new ExampleListener("banner"));
        layout.addView(banner);
        banner.load();
    }

    @Override
    protected void onPause() {
        super.onPause();
        banner.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        banner.onResume();
    }

    static class ExampleListener implements AdViewListener {
        private final String slot;

        ExampleListener(String slot) {
            this.slot = slot;
        }

        public void onAdLoaded() { Log.d("Example", slot + " onAdLoaded"); }
        public void onAdFailed() { Log.d("Example", slot + " onAdFailed"); }
        public void onAdClicked() { Log.d("Example", slot + " onAdClicked"); }
        public void onAdClosed() { Log.d("Example", slot + " onAdClosed"); }
    }
}
