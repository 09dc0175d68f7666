package com.prilatec.example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adserve.AdServer;

import com.prilatec.sdk.AdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
        AdServer server = new AdServer(0, "stubs/zones.json");
        AdClient.SERVING_HOST = server.address();
        AdClient.LOG_HOST = server.address();

        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();
        settle();

        System.out.println("banner: " + describe(activity.banner));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Example")) {
            System.out.println("listener: " + item.msg);
        }
        for (String request : server.received()) {
            System.out.println("ad server received: " + request);
        }
        controller.pause();
        server.stop();
    }

    /** The host's main loop: fetches and network answers arrive within a few seconds. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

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
