/*
 * Builds the app's own native views (icon, title, body, main image, ad-choices row and
 * call-to-action) in a layout. It wraps that layout in a frame passed as the container, loads a
 * BaseNativeAd for one zone and waits until the title has text. Tests then read the title to see
 * which network or the house ad filled the views, and check whether the icon and image hold
 * Facebook views or drawables. A reload is driven by onPause then onResume, with the title cleared
 * in between so that the wait only sees the new fill.
 */
package com.prilatec.sdk.nativead;

import static com.prilatec.sdk.AdServerFixture.await;
import static com.prilatec.sdk.AdServerFixture.caulyNoFills;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.prilatec.sdk.AdServerFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BaseNativeAdTest {
    @Rule
    public AdServerFixture fixture = new AdServerFixture();

    private CustomNativeIconView icon;
    private TextView title;
    private TextView body;
    private CustomNativeImageView image;
    private LinearLayout adChoices;
    private Button cta;
    private BaseNativeAd nativeAd;

    private void load(String zone) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        icon = new CustomNativeIconView(activity);
        title = new TextView(activity);
        body = new TextView(activity);
        image = new CustomNativeImageView(activity);
        adChoices = new LinearLayout(activity);
        cta = new Button(activity);
        nativeAd = new BaseNativeAd(activity);
        // The native ad view sits inside the same container as the views it fills.
        for (android.view.View view : new android.view.View[] {icon, title, body, image, adChoices, cta, nativeAd}) {
            layout.addView(view);
        }
        container.addView(layout);
        activity.setContentView(container);

        nativeAd.setAdInfo(zone);
        nativeAd.setAdViewListener(fixture.listener());
        nativeAd.setNativeAdContainer(container);
        nativeAd.setIconImage(icon);
        nativeAd.setTitleText(title);
        nativeAd.setBodyText(body);
        nativeAd.setMainImage(image);
        nativeAd.setAdChoicesContainer(adChoices);
        nativeAd.setAdCallToAction(cta);
        nativeAd.setHouseTitleText("House title");
        nativeAd.setHouseBodyText("House body");
        nativeAd.setHouseIconImage(android.R.drawable.ic_dialog_info);
        nativeAd.setHouseMainImage(android.R.drawable.ic_dialog_alert);
        nativeAd.load();
        // The house ad also writes a title, so this wait returns for unknown and unfilled zones
        // too.
        await(() -> title.getText().length() > 0);
    }

    @Test
    public void theZonesFirstNetworkFillsTheAppsViews() {
        load("n_fill");
        assertEquals("facebook fb-native", title.getText().toString());
        assertTrue(body.getText().length() > 0);
        assertEquals("Install", cta.getText().toString());
        // A Facebook fill places its own icon and media views inside the custom views and puts an
        // AdChoicesView first in the ad-choices row.
        assertNotNull(icon.getFacebookIconView());
        assertNotNull(image.getFacebookMediaView());
        assertTrue(adChoices.getChildAt(0) instanceof AdChoicesView);
    }

    @Test
    public void aNetworkWithoutFillMovesToTheNext() {
        load("n_next");
        assertEquals("avocarrot avo-unit", title.getText().toString());
        // Other networks fill the plain image views inside the custom views with drawables.
        assertNotNull(icon.getIconView().getDrawable());
        assertNotNull(image.getImageView().getDrawable());
    }

    @Test
    public void theHouseAdFillsTheViewsAfterTheLastNetwork() {
        load("n_house");
        assertEquals("House title", title.getText().toString());
        assertEquals("House body", body.getText().toString());
        assertNotNull(icon.getIconView().getDrawable());
        assertNotNull(image.getImageView().getDrawable());
    }

    @Test
    public void anUnknownZoneShowsTheHouseAdAndReportsFailure() {
        load("no_such_zone");
        assertEquals("House title", title.getText().toString());
        assertEquals("failed ", fixture.heard.toString());
    }

    @Test
    public void aReloadAsksForTheAppsZoneAndKeepsOneIconAndImage() {
        load("z_later");
        assertEquals("cauly cauly-app", title.getText().toString());
        nativeAd.onPause();
        // Cleared between pause and resume, so any title seen after the wait was written by the
        // reload.
        title.setText("");
        nativeAd.onResume();
        await(() -> title.getText().length() > 0);
        assertEquals(Collections.nCopies(2, "/serving/mServing.php?area_idx=z_later"), fixture.server.received());
        // One child each after two fills shows that the reload replaces the icon and image instead
        // of adding to them.
        assertEquals(1, icon.getChildCount());
        assertEquals(1, image.getChildCount());
    }

    @Test
    public void aBiddingListWithOnlyTheBidEntryShowsTheHouseAdAndReportsFailure() {
        load("bid_only");
        assertEquals("House title", title.getText().toString());
        assertEquals("failed ", fixture.heard.toString());
    }

    @Test
    public void withBiddingOffTheBidEntryIsPassedOver() {
        load("bid_off");
        assertEquals("cauly cauly-app", title.getText().toString());
    }

    @Test
    public void aReloadRunsTheNewListFromItsFirstNetwork() {
        load("n_next");
        nativeAd.onPause();
        title.setText("");
        nativeAd.onResume();
        await(() -> title.getText().length() > 0);
        assertEquals("avocarrot avo-unit", title.getText().toString());
        // The no-fill count is cumulative, at one per run, so 2 means the reload started again at
        // the failing first network.
        assertEquals(2, caulyNoFills());
    }

    @Test
    public void aLaterEntryOfTheSameNetworkLoadsToo() {
        load("two_cauly");
        // A zone whose later entry names the same network as an earlier one still fills from it.
        assertEquals("cauly cauly-app", title.getText().toString());
    }

    @Test
    public void aWinningBidFillsTheViewsFromTheBidder() {
        load("n_bid_win");
        assertEquals("facebook fb_nat_2.0", title.getText().toString());
    }

    @Test
    public void aLosingBidLetsTheStepsOwnNetworkFill() {
        load("n_bid_loss");
        assertEquals("avocarrot avo-unit", title.getText().toString());
    }

    @Test
    public void afterTheBiddingListRunsOutResumeFetchesAgain() {
        load("bid_house");
        assertEquals("House title", title.getText().toString());
        nativeAd.onPause();
        nativeAd.onResume();
        await(() -> caulyNoFills() == 2);
        // The house ad stays after the reload, and there are two requests, one per load.
        assertEquals("House title", title.getText().toString());
        assertEquals(2, fixture.server.received().size());
    }
}
