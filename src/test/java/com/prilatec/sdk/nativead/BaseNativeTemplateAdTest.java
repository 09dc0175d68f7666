/*
 * Drives BaseNativeTemplateAd and CustomDialog inside Robolectric activities against the ad server
 * fixture, and checks which template lands in the host layout. Each test first calls load or
 * exitDialog. These helpers set up the shared activity, container and ad fields, then block until
 * a template view appears. Later steps, such as onPause followed by onResume, reuse those fields
 * to start a reload. Assertions read the template's views, the fixture's request log and listener
 * record, and the dialog's buttons.
 */
package com.prilatec.sdk.nativead;

import static com.prilatec.sdk.AdServerFixture.await;
import static com.prilatec.sdk.AdServerFixture.caulyNoFills;
import static com.prilatec.sdk.AdServerFixture.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilatec.sdk.AdServerFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BaseNativeTemplateAdTest {
    /**
     * Supplies the listener given to each ad and the server whose received requests the tests
     * count and compare.
     */
    @Rule
    public AdServerFixture fixture = new AdServerFixture();

    /**
     * Set afresh by load or exitDialog on every test; test methods read these only after those
     * helpers return.
     */
    private Activity activity;
    private FrameLayout container;
    private BaseNativeTemplateAd templateAd;

    /**
     * Sets every colour, house text and image before load, so the first template is built with
     * them. Returns only once the container has a child, and casts child 0 to NativeTemplateView.
     */
    private NativeTemplateView load(String zone) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        templateAd = new BaseNativeTemplateAd(activity);
        FrameLayout layout = new FrameLayout(activity);
        layout.addView(container);
        layout.addView(templateAd);
        activity.setContentView(layout);

        templateAd.setAdInfo(zone);
        templateAd.setAdViewListener(fixture.listener());
        templateAd.setNativeAdContainer(container);
        templateAd.setLayoutColor(Color.YELLOW);
        templateAd.setTitleTextColor(Color.BLUE);
        templateAd.setHouseTitleText("House title");
        templateAd.setHouseBodyText("House body");
        templateAd.setHouseIconImage(android.R.drawable.ic_dialog_info);
        templateAd.setHouseMainImage(android.R.drawable.ic_dialog_alert);
        templateAd.load();
        await(() -> container.getChildCount() > 0);
        return (NativeTemplateView) container.getChildAt(0);
    }

    /**
     * Assumes the template's first child has a ColorDrawable background, so any other background
     * type throws ClassCastException here.
     */
    private static int background(NativeTemplateView template) {
        return ((ColorDrawable) template.getChildAt(0).getBackground()).getColor();
    }

    @Test
    public void theTemplateIsBuiltInTheAppsColoursFromTheFirstFillingNetwork() {
        NativeTemplateView template = load("t_fill");
        assertEquals("cauly cauly-app", template.getTitleView().getText().toString());
        assertEquals(Color.BLUE, template.getTitleView().getCurrentTextColor());
        assertEquals(Color.YELLOW, background(template));
    }

    @Test
    public void theHouseTemplateFollowsTheLastNetwork() {
        NativeTemplateView template = load("t_house");
        assertEquals("House title", template.getTitleView().getText().toString());
        assertEquals("House body", template.getBodyView().getText().toString());
        assertNotNull(template.getIconView().getDrawable());
        assertEquals(View.INVISIBLE, template.getCtaBtn().getVisibility());
    }

    @Test
    public void aWinningBidBuildsTheBiddersTemplate() {
        NativeTemplateView template = load("t_bid_win");
        assertEquals("facebook fb_tpl_2.0", template.getTitleView().getText().toString());
        assertEquals("Install", template.getCtaBtn().getText().toString());
        assertNotNull(template.getFacebookMediaView());
    }

    @Test
    public void afterTheBiddingListRunsOutResumeFetchesAgain() {
        load("bid_house");
        templateAd.onPause();
        templateAd.onResume();
        // The container still holds the first template from load, so this wait in effect waits for
        // the second Cauly no-fill, meaning the list has run twice.
        await(() -> caulyNoFills() == 2 && container.getChildCount() > 0);
        NativeTemplateView template = (NativeTemplateView) container.getChildAt(0);
        assertEquals("House title", template.getTitleView().getText().toString());
        // Exactly two requests must have reached the server by this point.
        assertEquals(2, fixture.server.received().size());
    }

    @Test
    public void aReloadAsksForTheAppsZone() {
        load("z_later");
        templateAd.onPause();
        templateAd.onResume();
        await(() -> fixture.server.received().size() == 2);
        // The log must be just two copies of the serving path for z_later, so the reload keeps the
        // zone and no other request arrives by then.
        assertEquals(Collections.nCopies(2, "/serving/mServing.php?area_idx=z_later"), fixture.server.received());
    }

    @Test
    public void aBiddingListWithOnlyTheBidEntryShowsTheHouseTemplateAndReportsFailure() {
        NativeTemplateView template = load("bid_only");
        assertEquals("House title", template.getTitleView().getText().toString());
        // The listener's whole record must equal this single entry, so any other event heard fails
        // the test.
        assertEquals("failed ", fixture.heard.toString());
    }

    @Test
    public void withBiddingOffTheBidEntryIsPassedOver() {
        NativeTemplateView template = load("bid_off");
        assertEquals("cauly cauly-app", template.getTitleView().getText().toString());
    }

    @Test
    public void aReloadRunsTheNewListFromItsFirstNetworkAndKeepsOneTemplate() {
        load("n_next");
        templateAd.onPause();
        templateAd.onResume();
        await(() -> logged("avocarrot : onAdLoaded") == 2);
        assertEquals(2, caulyNoFills());
        // One child after two loads shows that the reload replaced the template rather than adding
        // a second one.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void aLaterEntryOfTheSameNetworkLoadsToo() {
        NativeTemplateView template = load("two_cauly");
        assertEquals("cauly cauly-app", template.getTitleView().getText().toString());
    }

    private Dialog exitDialog(String zone) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setAdInfo(zone);
        dialog.setHouseTitleText("House title");
        dialog.setHouseBodyText("House body");
        dialog.setHouseIconImage(android.R.drawable.ic_dialog_info);
        dialog.setHouseMainImage(android.R.drawable.ic_dialog_alert);
        dialog.load();
        Dialog shown = ShadowDialog.getLatestDialog();
        // The dialog's native layout is looked up by id 2, and button() later climbs from this
        // same view to find the button row.
        ViewGroup nativeLayout = shown.findViewById(2);
        await(() -> nativeLayout.getChildCount() > 0);
        assertEquals("cauly cauly-app", ((NativeTemplateView) nativeLayout.getChildAt(0)).getTitleView().getText().toString());
        return shown;
    }

    private static Button button(Dialog dialog, String text) {
        // Takes the child at index 2 of the native layout's parent as the button row and casts
        // every child there to TextView. No matching label raises an AssertionError naming that
        // label.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(2).getParent()).getChildAt(2);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(text)) {
                return (Button) buttons.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void theExitDialogShowsTheTemplateAdAndCancelDismissesIt() {
        Dialog dialog = exitDialog("t_fill");
        assertTrue(dialog.isShowing());
        // This label is the cancel button. Clicking it must close the dialog yet leave the
        // activity running.
        button(dialog, "취소").performClick();
        assertTrue(!dialog.isShowing());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void exitInTheDialogFinishesTheActivity() {
        Dialog dialog = exitDialog("t_fill");
        // This label is the exit button. Clicking it must finish the host activity.
        button(dialog, "종료").performClick();
        assertTrue(activity.isFinishing());
    }
}
