/*
 * Drives ExampleActivity under Robolectric through setup, a tap on the event button and a back
 * press. Between steps it runs the main looper so that fetches and network answers can land, then
 * prints each ad slot's view tree as text. The run asserts nothing. Its output is the printed view
 * descriptions, the listener's log lines and the request paths that the local AdServer recorded.
 */
package com.prilatec.example;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import adserve.AdServer;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.interstitial.InterstitialAdopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs ExampleActivity under Robolectric (the host) against the ad server stand-in with
 * stubs/zones.json, then prints what each ad slot holds and what the stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // Both hosts must point at the server before buildActivity, because onCreate already loads
        // the banner, the native ad and the template ad.
        AdServer server = new AdServer(0, "stubs/zones.json");
        AdClient.SERVING_HOST = server.address();
        AdClient.LOG_HOST = server.address();

        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();
        settle();

        System.out.println("banner: " + describe(activity.banner));
        System.out.println("interstitial: " + shownDialog());
        System.out.println("native: " + describe(activity.nativeViews));
        System.out.println("template: " + describe(activity.templateContainer));

        // The user taps the event button; the host starts the activity that the SDK asks for.
        activity.eventButton.performClick();
        settle();
        // This pops the next started intent. Null means the event interstitial showed no activity
        // of its own.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        System.out.println("event interstitial: " + (started == null ? "nothing started" : started.getComponent().getClassName()));
        if (started != null) {
            // The intent is built into a real InterstitialAdopActivity so that its WebView and the
            // page loaded into it can be inspected.
            InterstitialAdopActivity page = Robolectric.buildActivity(InterstitialAdopActivity.class, started).setup().get();
            // This expects the WebView to be the first child of the first child of the content
            // frame. Another layout in the activity would break the cast.
            WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            System.out.println("event interstitial page: " + new String(Base64.decode(Shadows.shadowOf(web).getLastLoadData().data, Base64.DEFAULT), "UTF-8"));
        }

        // The user presses back: the app shows the exit dialog.
        activity.onBackPressed();
        settle();
        System.out.println("exit dialog: " + shownDialog());

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Example")) {
            System.out.println("listener: " + item.msg);
        }
        for (String request : server.received()) {
            System.out.println("ad server received: " + request);
        }
        // Pausing forwards onPause to the three kept ad views before the server goes away.
        controller.pause();
        server.stop();
    }

    /** The host's main loop: fetches and network answers arrive within a few seconds. */
    private static void settle() throws InterruptedException {
        // 150 rounds × 20 ms is about 3 s of wall time. Each round idles the main looper, so
        // callbacks that background fetches post get to run.
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static String shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, and only a dialog that is still showing is
        // described.
        return dialog == null || !dialog.isShowing() ? "no dialog" : "dialog " + describe(dialog.findViewById(android.R.id.content));
    }

    /**
     * Recursive: text views print their full class name with the quoted text, groups print their
     * simple name with their children in brackets, and anything else prints its simple name. For
     * example, a LinearLayout holding a TextView "Hi" and an ImageView gives
     * LinearLayout[android.widget.TextView "Hi", ImageView].
     */
    private static String describe(View view) {
        if (view instanceof TextView) {
            return view.getClass().getName() + " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            StringBuilder out = new StringBuilder(view.getClass().getSimpleName() + "[");
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(i > 0 ? ", " : "").append(describe(group.getChildAt(i)));
            }
            return out.append("]").toString();
        }
        return view.getClass().getSimpleName();
    }
}
