package com.prilatec.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prilatec.sdk.AdViewListener;
import com.prilatec.sdk.adview.BaseAdView;
import com.prilatec.sdk.interstitial.BaseInterstitial;

/**
 * An app's screen using the SDK: a banner with a house image, an interstitial at start and one
 * for an event button.
 */
public class ExampleActivity extends Activity {
    BaseAdView banner;
    Button eventButton;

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

        BaseInterstitial interstitial = new BaseInterstitial(this);
        interstitial.setAdInfo("interstitial-zone");
        interstitial.setAdViewListener(new ExampleListener("interstitial"));
        interstitial.start();

        eventButton = new Button(this);
        eventButton.setText("Event");
        eventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseInterstitial event = new BaseInterstitial(ExampleActivity.this);
                event.setAdInfo("event-zone");
                event.setAdViewListener(new ExampleListener("event interstitial"));
                event.start();
            }
        });
        layout.addView(eventButton);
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
