package com.prilatec.sdk;

import static org.junit.Assert.fail;

import adserve.AdServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Starts the ad server stand-in on this machine with the test zones and points AdClient at it.
 */
public class AdServerFixture extends ExternalResource {
    public AdServer server;
    /** What the listener from listener() heard, e.g. "loaded closed ". */
    public final StringBuilder heard = new StringBuilder();

    public AdViewListener listener() {
        return new AdViewListener() {
            public void onAdLoaded() { heard.append("loaded "); }
            public void onAdFailed() { heard.append("failed "); }
            public void onAdClicked() { heard.append("clicked "); }
            public void onAdClosed() { heard.append("closed "); }
        };
    }

    @Override
    protected void before() throws Exception {
        server = new AdServer(0, "src/test/resources/zones.json");
        // Set in before(), so every ad view a test creates fetches from this test's server.
        AdClient.SERVING_HOST = server.address();
        AdClient.LOG_HOST = server.address();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** How often the program has logged that Cauly had no ad for it. */
    public static long caulyNoFills() {
        // Counts every matching line logged so far in the test. Callers wait for 1, then 2, rather
        // than for a change.
        return ShadowLog.getLogsForTag("Adserve Compass 2.2.1").stream()
                .filter(log -> log.msg.startsWith("cauly : ") && log.msg.contains("onFailed")).count();
    }

    /** How many of the program's log lines start with the given text, e.g. "mobfox : onInterstitialFailed". */
    public static long logged(String start) {
        return ShadowLog.getLogsForTag("Adserve Compass 2.2.1").stream()
                .filter(log -> log.msg.startsWith(start)).count();
    }

    /** Runs the main looper until the condition holds: fetches and network answers come later. */
    public static void await(BooleanSupplier condition) {
        // A 10 s deadline. The looper is idled before each check, so even a condition that already
        // holds costs one idle.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Throws AssertionError, failing the test that waited.
        fail("condition not reached in 10 s");
    }
}
