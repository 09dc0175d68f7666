/*
 * Loads a BaseAdView into a fresh Robolectric activity for one zone from the test zones file, then
 * checks the banner's first child, what the listener heard and which requests reached the local
 * AdServer. A text child carries the chosen network's description, an ImageView is the house image
 * and an AdWebView is a web banner. The tests cover fallthrough, bidding wins and losses, a forced
 * order number, refetch on resume and the web banner's JavaScript bridge.
 */
package com.prilatec.sdk.adview;

import static com.prilatec.sdk.AdServerFixture.await;
import static com.prilatec.sdk.AdServerFixture.caulyNoFills;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdServerFixture;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BaseAdViewTest {
    @Rule
    public AdServerFixture fixture = new AdServerFixture();

    private BaseAdView banner;

    private BaseAdView load(String zone) {
        return load(new AdEntry(zone));
    }

    /**
     * The banner is set as the activity's content before load, and the field keeps it for shown()
     * and stop().
     */
    private BaseAdView load(AdEntry zone) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new BaseAdView(activity);
        activity.setContentView(banner);
        banner.setAdInfo(zone);
        banner.setHouseImg(android.R.drawable.ic_dialog_info);
        banner.setAdViewListener(fixture.listener());
        banner.load();
        return banner;
    }

    private String shown() {
        // Fetch and network answers arrive later, so this waits for a first child. An empty text
        // view does not count as a result yet.
        await(() -> banner.getChildCount() > 0 && (!(banner.getChildAt(0) instanceof TextView)
                || ((TextView) banner.getChildAt(0)).getText().length() > 0));
        return banner.getChildAt(0) instanceof TextView
                ? ((TextView) banner.getChildAt(0)).getText().toString()
                : banner.getChildAt(0).getClass().getSimpleName();
    }

    @After
    public void stop() {
        // Every test must call load first, because otherwise banner is still null here.
        banner.onPause();
    }

    @Test
    public void bannerShowsTheZonesFirstNetwork() {
        load("b_fill");
        assertEquals("google 320x50 g-unit", shown());
        assertEquals("loaded ", fixture.heard.toString());
        // A fetch is a request to mServing.php with area_idx set to the zone name.
        assertTrue(fixture.server.received().contains("/serving/mServing.php?area_idx=b_fill"));
    }

    @Test
    public void aNetworkWithoutFillMovesToTheNext() {
        load("b_next");
        assertEquals("cauly cauly-app", shown());
        assertEquals("loaded ", fixture.heard.toString());
    }

    @Test
    public void theHouseImageFollowsTheLastNetwork() {
        load("b_house");
        assertEquals("ImageView", shown());
        assertTrue(((ImageView) banner.getChildAt(0)).getDrawable() != null);
        // The house image appears, yet the listener heard neither loaded nor failed.
        assertEquals("", fixture.heard.toString());
    }

    @Test
    public void anUnknownZoneFailsToTheHouseImage() {
        load("no_such_zone");
        assertEquals("ImageView", shown());
        assertEquals("failed ", fixture.heard.toString());
    }

    @Test
    public void aWinningFacebookBidShowsTheBiddersBanner() {
        load("b_bid_win");
        assertEquals("facebook h50 fb_place_2.0", shown());
        assertEquals("loaded ", fixture.heard.toString());
    }

    @Test
    public void aLosingFacebookBidLetsTheStepsOwnNetworkLoad() {
        load("b_bid_loss");
        assertEquals("google 320x50 g-unit", shown());
        assertEquals("loaded ", fixture.heard.toString());
    }

    @Test
    public void afterALostBidAndAFailedNetworkTheNextStepBidsAgain() {
        load("b_bid_next");
        assertEquals("facebook h50 fb_place_1.0", shown());
        assertEquals("loaded ", fixture.heard.toString());
    }

    @Test
    public void afterTheBiddingListRunsOutResumeFetchesAgain() {
        load("bid_house");
        // The no-fill count is cumulative over the test's log: load gives 1 and the resume gives
        // 2, with one server request each.
        await(() -> caulyNoFills() == 1);
        assertEquals("ImageView", shown());
        banner.onPause();
        banner.onResume();
        await(() -> caulyNoFills() == 2);
        assertEquals("ImageView", shown());
        assertEquals(2, fixture.server.received().size());
    }

    @Test
    public void aDirectNumberKeepsOnlyThatOrder() {
        AdEntry zone = new AdEntry("b_fill");
        // With order number "2" the banner shows the mobfox 320x50 entry instead of the zone's
        // first network.
        zone.setDirectNo("2");
        load(zone);
        assertEquals("mobfox 320x50 mf-hash", shown());
    }

    @Test
    public void resumeFetchesTheZoneAgain() {
        load("b_fill");
        shown();
        banner.onPause();
        banner.onResume();
        // The second request must be seen first, because otherwise shown() would return at once
        // with the child that is already there.
        await(() -> fixture.server.received().size() == 2 && banner.getChildCount() > 0);
        assertEquals("google 320x50 g-unit", shown());
    }

    @Test
    public void aRefetchAsksForTheAppsZoneWhenTheListHasNoFirstOrder() {
        load("z_later");
        assertEquals("cauly cauly-app", shown());
        banner.onPause();
        banner.onResume();
        await(() -> fixture.server.received().size() == 2);
        // Both fetches use the same area_idx, so the refetch asks again for the zone that was
        // loaded.
        assertEquals(Collections.nCopies(2, "/serving/mServing.php?area_idx=z_later"), fixture.server.received());
    }

    @Test
    public void aBiddingListWithOnlyTheBidEntryFailsToTheHouseImage() {
        load("bid_only");
        assertEquals("ImageView", shown());
        assertEquals("failed ", fixture.heard.toString());
    }

    @Test
    public void withBiddingOffTheBidEntryIsPassedOver() {
        load("bid_off");
        assertEquals("cauly cauly-app", shown());
        assertEquals("loaded ", fixture.heard.toString());
    }

    private void pageBody(String html) throws Exception {
        assertEquals("AdWebView", shown());
        WebView web = (WebView) banner.getChildAt(0);
        // The page's "Android" bridge object is fetched from the shadow and its getHtml is called
        // reflectively, as the page itself would call it. setAccessible lets the call through even
        // when the bridge class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        Method getHtml = bridge.getClass().getMethod("getHtml", String.class);
        getHtml.setAccessible(true);
        getHtml.invoke(bridge, html);
    }

    @Test
    public void aLoadedWebBannerSendsTheImpressionLog() throws Exception {
        load("b_web");
        pageBody("<a href=\"https://shop.example\">ad</a>");
        assertEquals("loaded ", fixture.heard.toString());
        // The impression request carries the zone name as z and is sent only after the page body
        // has been passed in.
        await(() -> fixture.server.received().contains("/compass/imp?z=b_web&a=61&adver_type=compass"));
    }

    @Test
    public void aWebBannerForAnOldPartnerCodeMovesToTheNext() throws Exception {
        load("b_web_next");
        pageBody("<p>라이브 중인 파트너 코드가 아닙니다.</p>");
        assertEquals("google 320x50 g-unit", shown());
        // Only one request is recorded, so moving past the web banner goes on within the fetched
        // list rather than fetching again.
        assertEquals(1, fixture.server.received().size());
    }
}
