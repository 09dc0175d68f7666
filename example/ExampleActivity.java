/*
 * Builds one vertical layout that holds, in order, a banner, an event button, a row of the app's
 * own native views with the native ad view inside it, a frame for the template ad and the template
 * ad view. Each ad object gets a zone string, a listener tagged with its slot name and house
 * content before it is loaded or started. Pause and resume are forwarded to the banner and both
 * native ads. The interstitials and the exit dialog are local objects that the activity does not
 * keep.
 */
package com.prilatec.example;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilatec.sdk.AdViewListener;
import com.prilatec.sdk.adview.BaseAdView;
import com.prilatec.sdk.interstitial.BaseInterstitial;
import com.prilatec.sdk.nativead.BaseNativeAd;
import com.prilatec.sdk.nativead.BaseNativeTemplateAd;
import com.prilatec.sdk.nativead.CustomDialog;
import com.prilatec.sdk.nativead.CustomNativeIconView;
import com.prilatec.sdk.nativead.CustomNativeImageView;

/**
 * An app's screen using the SDK: a banner with a house image, an interstitial at start and one
 * for an event button, a native ad in the app's own views, a native template ad, and the exit
 * dialog on back.
 */
public class ExampleActivity extends Activity {
    /**
     * Package-private so that ExampleRun can read the banner, the button and the containers
     * straight after setup.
     */
    BaseAdView banner;
    Button eventButton;
    BaseNativeAd nativeAd;
    LinearLayout nativeViews;
    BaseNativeTemplateAd templateAd;
    FrameLayout templateContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);

        // The banner is fully configured before load. The house image is what it shows when no
        // network fills, as BaseAdViewTest checks.
        banner = new BaseAdView(this);
        banner.setAdInfo("banner-zone");
        banner.setInterval(60);
        banner.setHouseImg(android.R.drawable.ic_dialog_info);
        banner.setAdViewListener(new ExampleListener("banner"));
        layout.addView(banner);
        banner.load();

        // Started during onCreate with no view of its own. The object is not kept, so nothing here
        // can start it again.
        BaseInterstitial interstitial = new BaseInterstitial(this);
        interstitial.setAdInfo("interstitial-zone");
        interstitial.setAdViewListener(new ExampleListener("interstitial"));
        interstitial.start();

        eventButton = new Button(this);
        eventButton.setText("Event");
        eventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh interstitial for its own zone. ExampleRun shows that
                // this one can open an activity rather than a dialog.
                BaseInterstitial event = new BaseInterstitial(ExampleActivity.this);
                event.setAdInfo("event-zone");
                event.setAdViewListener(new ExampleListener("event interstitial"));
                event.start();
            }
        });
        layout.addView(eventButton);

        nativeViews = new LinearLayout(this);
        CustomNativeIconView icon = new CustomNativeIconView(this);
        TextView title = new TextView(this);
        TextView body = new TextView(this);
        CustomNativeImageView image = new CustomNativeImageView(this);
        LinearLayout adChoices = new LinearLayout(this);
        Button callToAction = new Button(this);
        nativeAd = new BaseNativeAd(this);
        // The native ad view sits in the same row as the views it is told to fill, and that row is
        // then passed as its container.
        for (View view : new View[] {icon, title, body, image, adChoices, callToAction, nativeAd}) {
            nativeViews.addView(view);
        }
        layout.addView(nativeViews);
        nativeAd.setAdInfo("native-zone");
        nativeAd.setAdViewListener(new ExampleListener("native"));
        nativeAd.setNativeAdContainer(nativeViews);
        nativeAd.setIconImage(icon);
        nativeAd.setTitleText(title);
        nativeAd.setBodyText(body);
        nativeAd.setMainImage(image);
        nativeAd.setAdChoicesContainer(adChoices);
        nativeAd.setAdCallToAction(callToAction);
        // The house texts and images fill the same views when no network has an ad and the zone's
        // list has run out.
        nativeAd.setHouseTitleText("Our own app");
        nativeAd.setHouseBodyText("Try our other app");
        nativeAd.setHouseIconImage(android.R.drawable.ic_dialog_info);
        nativeAd.setHouseMainImage(android.R.drawable.ic_dialog_alert);
        nativeAd.load();

        // The template frame and the template ad view are siblings, and the frame is handed over
        // as the container. ExampleRun reports what ends up in this frame.
        templateContainer = new FrameLayout(this);
        layout.addView(templateContainer);
        templateAd = new BaseNativeTemplateAd(this);
        layout.addView(templateAd);
        templateAd.setAdInfo("template-zone");
        templateAd.setAdViewListener(new ExampleListener("template"));
        templateAd.setNativeAdContainer(templateContainer);
        // Colours for the template's background, title, button and button text, set before load.
        templateAd.setLayoutColor(Color.LTGRAY);
        templateAd.setTitleTextColor(Color.BLACK);
        templateAd.setButtonColor(Color.BLUE);
        templateAd.setButtonTextColor(Color.WHITE);
        templateAd.setHouseTitleText("Our own app");
        templateAd.setHouseBodyText("Try our other app");
        templateAd.setHouseIconImage(android.R.drawable.ic_dialog_info);
        templateAd.setHouseMainImage(android.R.drawable.ic_dialog_alert);
        templateAd.load();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the screen. Instead, each press builds and
        // loads a new exit dialog, with house content but no listener.
        CustomDialog dialog = new CustomDialog(this);
        dialog.setAdInfo("exit-zone");
        dialog.setHouseTitleText("Our own app");
        dialog.setHouseBodyText("Try our other app");
        dialog.setHouseIconImage(android.R.drawable.ic_dialog_info);
        dialog.setHouseMainImage(android.R.drawable.ic_dialog_alert);
        dialog.load();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the three kept ad views are forwarded. The tests show that the resume that follows
        // makes each one fetch its zone again.
        banner.onPause();
        nativeAd.onPause();
        templateAd.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        banner.onResume();
        nativeAd.onResume();
        templateAd.onResume();
    }

    /**
     * Logs the slot name and event under the tag "Example", which ExampleRun prints back as
     * "listener:" lines.
     */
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
