/*
 * Starts a BaseInterstitial for one zone at a time. It checks which network's dialog appears,
 * whether an HTML adcode opens InterstitialAdopActivity instead, and what the listener heard.
 * Dialogs are found through ShadowDialog and read from the first child of their content frame. The
 * HTML page is read back by decoding the WebView's last load data. Calling start again on the same
 * object fetches the zone again and runs the new list from its first entry.
 */
package com.prilatec.sdk.interstitial;

import static com.prilatec.sdk.AdServerFixture.await;
import static com.prilatec.sdk.AdServerFixture.caulyNoFills;
import static com.prilatec.sdk.AdServerFixture.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.prilatec.sdk.AdServerFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BaseInterstitialTest {
    @Rule
    public AdServerFixture fixture = new AdServerFixture();

    private Activity activity;
    private BaseInterstitial interstitial;

    private void start(String zone) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        start(zone, activity);
    }

    /**
     * The context can be an activity or the application, and the tad case passes the application.
     */
    private void start(String zone, Context context) {
        interstitial = new BaseInterstitial(context);
        interstitial.setAdInfo(zone);
        interstitial.setAdViewListener(fixture.listener());
        interstitial.start();
    }

    private Dialog shownDialog() {
        // Waits until any dialog exists, so a test that expects a second dialog must reset
        // ShadowDialog first.
        await(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog) {
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // This assumes the network's dialog puts a TextView first in its content frame.
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void theFirstNetworkThatLoadsShowsAndReportsItsClose() {
        start("i_next");
        Dialog dialog = shownDialog();
        assertEquals("google interstitial g-inter", text(dialog));
        // Idling after dismiss lets the dismiss callback run. The listener then holds exactly
        // "closed ", with no "loaded " before it.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("closed ", fixture.heard.toString());
    }

    @Test
    public void anHtmlAdcodeShowsInTheFullScreenActivityUntilThePageClosesIt() throws Exception {
        start("i_html");
        // peek leaves the intent queued, and the get on the next line removes it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A non-null resolve shows that InterstitialAdopActivity is declared in the manifest the
        // test runs with.
        assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));

        InterstitialAdopActivity page = Robolectric.buildActivity(InterstitialAdopActivity.class, intent).setup().get();
        WebView web = findWebView((ViewGroup) page.findViewById(android.R.id.content));
        String html = new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT), "UTF-8");
        // The page loaded is exactly the adopAdCode extra, and it calls the adop bridge from its
        // close button.
        assertEquals(intent.getStringExtra("adopAdCode"), html);
        assertTrue(html.contains("adop.closeBtnClick()"));

        Object adop = shadowOf(web).getJavascriptInterface("adop");
        Method close = adop.getClass().getMethod("closeBtnClick");
        close.setAccessible(true);
        // Calling closeBtnClick reflectively stands for the page's button press, and the activity
        // finishes in response.
        close.invoke(adop);
        assertTrue(page.isFinishing());
    }

    @Test
    public void backClosesTheHtmlInterstitial() {
        // The activity is built directly from an intent that carries only adopAdCode, with no
        // interstitial behind it.
        Intent intent = new Intent().putExtra("adopAdCode", "<!DOCTYPE html><p>ad</p>");
        InterstitialAdopActivity page = Robolectric.buildActivity(InterstitialAdopActivity.class, intent).setup().get();
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anAdcodeWithoutAPageMovesToTheNextNetwork() {
        start("i_text");
        Dialog dialog = shownDialog();
        assertEquals("facebook interstitial fb-inter", text(dialog));
        // No activity was queued, so this adcode fell through to the next network's dialog.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("closed ", fixture.heard.toString());
    }

    @Test
    public void aWinningBidShowsTheBiddersInterstitial() {
        start("i_bid_win");
        assertEquals("facebook interstitial fb_inter_2.0", text(shownDialog()));
        assertEquals("loaded ", fixture.heard.toString());
    }

    @Test
    public void aLosingBidLetsTheStepsOwnNetworkShow() {
        start("i_bid_loss");
        assertEquals("google interstitial g-inter", text(shownDialog()));
    }

    @Test
    public void afterTheBiddingListRunsOutStartFetchesAgain() {
        start("bid_house");
        await(() -> caulyNoFills() == 1);
        // The second start fetches again. Each run ends in a no-fill and a failed report, so the
        // listener hears "failed failed " and no dialog ever appears.
        interstitial.start();
        await(() -> caulyNoFills() == 2);
        assertEquals(2, fixture.server.received().size());
        assertEquals(null, ShadowDialog.getLatestDialog());
        await(() -> fixture.heard.toString().equals("failed failed "));
    }

    @Test
    public void aSecondStartAsksForTheAppsZone() {
        start("z_later");
        assertEquals("cauly interstitial cauly-app", text(shownDialog()));
        interstitial.start();
        await(() -> fixture.server.received().size() == 2);
        // Both fetches ask for the zone that was given, with no change of area_idx on the second
        // start.
        assertEquals(Collections.nCopies(2, "/serving/mServing.php?area_idx=z_later"), fixture.server.received());
    }

    @Test
    public void aBiddingListWithOnlyTheBidEntryReportsFailure() {
        start("bid_only");
        await(() -> fixture.heard.length() > 0);
        assertEquals("failed ", fixture.heard.toString());
    }

    @Test
    public void withBiddingOffTheBidEntryIsPassedOver() {
        start("bid_off");
        assertEquals("cauly interstitial cauly-app", text(shownDialog()));
    }

    @Test
    public void tadWithoutAnActivityMovesToTheNextNetwork() {
        // With the application context, the log must show the later network loading.
        start("i_tad", RuntimeEnvironment.getApplication());
        await(() -> logged("google : onAdLoaded") == 1);
    }

    @Test
    public void whenEveryNetworkFailsTheAppHearsIt() {
        // A banner zone whose networks all fail yields a single failed report for the
        // interstitial.
        start("b_house");
        await(() -> fixture.heard.length() > 0);
        assertEquals("failed ", fixture.heard.toString());
    }

    @Test
    public void aSecondStartRunsTheNewListFromItsFirstNetwork() {
        start("i_next");
        shownDialog().dismiss();
        // The reset clears the latest dialog, so shownDialog waits for the second run's dialog. A
        // failure count of 2 shows that the failing network was tried again.
        ShadowDialog.reset();
        interstitial.start();
        assertEquals("google interstitial g-inter", text(shownDialog()));
        assertEquals(2, logged("mobfox : onInterstitialFailed"));
    }

    @Test
    public void anUnknownZoneReportsFailure() {
        start("no_such_zone");
        await(() -> fixture.heard.length() > 0);
        assertEquals("failed ", fixture.heard.toString());
    }

    /**
     * Depth-first search that returns the first WebView found, or null if there is none.
     */
    private static WebView findWebView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof WebView) {
                return (WebView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                WebView found = findWebView((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
