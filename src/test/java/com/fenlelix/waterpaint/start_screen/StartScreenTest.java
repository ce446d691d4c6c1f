/*
 * Exercises StartupActivity: choosing paper and page rows, locked pages opened by a rewarded ad,
 * the canvas size dialog, the start button, the menu dialogs and links, launch extras and
 * rotation. Each test starts the activity through start, which keeps the controller and settles
 * the card loaders; settle has to run again after any tab change or rebind before rows are read.
 * The SDK singleton and SdkActivity's cached contact are static, so the before and after methods
 * save, reset and restore them around each test. StartupActivity.pickedIds is static too, and
 * tests clear or fill it to control which cards are locked.
 */
package com.fenlelix.waterpaint.start_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.apptutti.sdk.ApptuttiSDK;
import com.fenlelix.waterpaint.CanvasTestSupport;
import com.fenlelix.waterpaint.MainActivity;
import com.fenlelix.waterpaint.MySurfaceView;
import com.fenlelix.waterpaint.WaterPaint;
import com.kwad.sdk.R;

import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.handlers.PaintRenderer;
import app.sdk.SdkActivity;
import startscreen.ColorPagerAdapter;

/** The start screen, run from the launcher activity on a portrait phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi")
public class StartScreenTest {
    private final ApptuttiSDK sdk = ApptuttiSDK.getInstance();
    private String sdkContact;
    /**
     * Kept so that settle and recreate act on the current test's activity.
     */
    private ActivityController<StartupActivity> controller;

    @Before
    public void resetSdk() {
        // The SDK stand-in and the cached contact outlive a test.
        sdkContact = sdk.contactInfo;
        // Ads are switched on so the rewarded ad path can run, and the cached contact is cleared
        // so no earlier test's value is reused.
        sdk.setAdsEnabled(true);
        SdkActivity.contactInfo = null;
    }

    @After
    public void restoreSdk() {
        // Puts back the contact saved before the test, since the singleton outlives it.
        sdk.contactInfo = sdkContact;
        SdkActivity.contactInfo = null;
    }

    private static Intent launcher() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private StartupActivity start(Intent intent) throws Exception {
        // setup brings the activity to resumed and visible; the controller is stored for settle
        // and for recreate in the rotation test.
        controller = Robolectric.buildActivity(StartupActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    /** Lays the rows out, waits for the card loader thread and delivers its cards. */
    private void settle() throws Exception {
        // The first idle lays out the rows, so their adapters queue the card loading.
        ShadowLooper.idleMainLooper();
        StartupActivity a = controller.get();
        // get() blocks until the empty task has run; on an executor that runs tasks in order, the
        // card loads queued before it are then done, and the second idle delivers what they posted
        // to the main thread.
        for (ColorPagerAdapter adapter : new ColorPagerAdapter[] {a.bookAdapter, a.colorAdapter}) {
            ((ExecutorService) adapter.executor.executor).submit(() -> { }).get();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Opens the canvas size dialog from the menu and returns its size bar. */
    private static SeekBar openSizeDialog(StartupActivity a) {
        // This menu id opens the canvas size dialog, and the bar is then found in the dialog by
        // its layout id.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        ShadowLooper.idleMainLooper();
        return a.dialog.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_app_ad_desc);
    }

    @Test
    public void darkPaperInvertsTheIconAndLightColourDoesNot() throws Exception {
        StartupActivity a = start(launcher());
        StartupActivity.pickedIds.clear();
        StartupActivity.pickedIds.add(R.drawable.bk_night);
        // Night is added to the picked set first so it is not locked; scrolling two card widths on
        // the paper tab then brings it to the row's first position, which makes it the background.
        a.bookTabs.getTabAt(1).select(); // papers: paper, kraft, night
        settle();
        a.bookList.scrollBy(2 * a.bookList.getChildAt(0).getWidth(), 0);
        assertEquals(R.drawable.bk_night, a.backgroundResId);
        // A dark paper puts a colour filter on the start button's icon; going back to colours at
        // the same row position picks sky, which sets none.
        assertNotNull(a.backgroundButton.getDrawable().getColorFilter());

        a.bookTabs.getTabAt(0).select(); // colours, at the same row position
        assertEquals(R.color.bk_sky, a.backgroundResId);
        assertNull(a.backgroundButton.getDrawable().getColorFilter());
    }

    @Test
    public void lockedPageIsTakenOnlyAfterTheRewardedAd() throws Exception {
        StartupActivity a = start(launcher());
        StartupActivity.pickedIds.clear();
        // With the picked set empty, rebinding the cards shows the lock logo on each of them.
        a.colorAdapter.notifyDataSetChanged(); // cards rebound, all locked now
        settle();
        ColorPagerAdapter.ColorViewHolder card = (ColorPagerAdapter.ColorViewHolder)
                a.colorList.findViewHolderForAdapterPosition(a.getFirstVisiblePosition(a.colorList) + 1);
        assertEquals(View.VISIBLE, card.logoView.getVisibility());

        // Clicking the lock does not take the page at once; only after the ad runs is the page
        // selected, remembered in pickedIds and its lock hidden.
        card.logoView.performClick();
        assertNotEquals(card.colorResId, a.colorResId);
        ShadowLooper.idleMainLooper(); // the stand-in's ad loads and completes
        assertEquals(card.colorResId, a.colorResId);
        assertTrue(StartupActivity.pickedIds.contains(card.colorResId));
        assertEquals(View.INVISIBLE, card.logoView.getVisibility());
    }

    @Test
    public void barsChangeTheSizeAndOkStoresItAndResetsThePainter() throws Exception {
        StartupActivity a = start(launcher());
        PaintRenderer painter = MySurfaceView.painter;
        SeekBar size = openSizeDialog(a);
        // The size label is the second child of the bar's parent, and its text follows the bars.
        TextView sizeText = (TextView) ((ViewGroup) size.getParent()).getChildAt(1);
        String before = sizeText.getText().toString();

        // Progress 3 on the size bar and 2 on the bar stored as "cur_ratio_index"; the label text
        // has to change from its starting value.
        size.setProgress(3);
        ((SeekBar) a.dialog.findViewById(R.id.ksad_aggregate_webview)).setProgress(2);
        ShadowLooper.idleMainLooper();
        assertNotEquals(before, sizeText.getText().toString());

        // OK writes both values to WaterPaint.sPref, replaces MySurfaceView.painter with a new
        // instance and dismisses the dialog.
        a.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, WaterPaint.sPref.getInt("cur_paint_size", -1));
        assertEquals(2, WaterPaint.sPref.getInt("cur_ratio_index", -1));
        assertNotSame(painter, MySurfaceView.painter);
        assertFalse(a.dialog.isShowing());
    }

    @Test
    public void cancelStoresNothing() throws Exception {
        StartupActivity a = start(launcher());
        PaintRenderer painter = MySurfaceView.painter;
        // Cancel after moving the bar writes no size key and keeps the same painter object.
        openSizeDialog(a).setProgress(3);
        a.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(WaterPaint.sPref.contains("cur_paint_size"));
        assertSame(painter, MySurfaceView.painter);
    }

    @Test
    public void startButtonOpensThePaintingWithTheChoice() throws Exception {
        StartupActivity a = start(launcher());
        // With nothing chosen, the start button sends the white background, the current page and
        // no inversion; because the default passed for is_invert is true, reading false proves the
        // extra was sent.
        a.backgroundButton.performClick();
        Intent paint = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), paint.getComponent().getClassName());
        assertEquals(R.color.bk_white, paint.getIntExtra("background", 0));
        assertEquals(a.colorResId, paint.getIntExtra("color_page", -1));
        assertFalse(paint.getBooleanExtra("is_invert", true));

        // Once the painting screen has applied a page, Paint with the same page keeps the painting ...
        StartupActivity.pickedIds.add(R.drawable.cp_flower);
        a.selectResource(R.drawable.cp_flower, false);
        // Opening and closing a canvas with the flower page applies it to MySurfaceView.painter,
        // so the start button can be checked against that painter.
        CanvasTestSupport.close(CanvasTestSupport.startCanvas(a.backgroundResId, a.colorResId, false));
        PaintRenderer painter = MySurfaceView.painter;
        a.backgroundButton.performClick();
        assertSame(painter, MySurfaceView.painter);
        // ... and another page (here the blank one) starts a new one.
        a.selectResource(android.R.color.transparent, false);
        a.backgroundButton.performClick();
        assertNotSame(painter, MySurfaceView.painter);
    }

    @Test
    public void premiumPageShowsUnpaid() throws Exception {
        StartupActivity a = start(launcher());
        // The premium item is visible, and choosing it opens a dialog whose message is the
        // premium_unpaid text.
        assertTrue(a.optionsMenu.findItem(R.id.action_text).isVisible());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_text));
        TextView message = a.dialog.findViewById(android.R.id.message);
        assertEquals(a.getString(R.string.premium_unpaid), message.getText().toString());
    }

    @Test
    public void contactPrivacyPolicyAndExitReachTheSdk() throws Exception {
        // Set before start so the activity picks this contact up; the privacy item's dialog shows
        // it unchanged.
        sdk.contactInfo = "Call 555-0100";
        StartupActivity a = start(launcher());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_privacy_policy));
        assertEquals("Call 555-0100", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // This menu id starts a VIEW intent for the SDK's privacy policy address.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_mode_close_button));
        Intent policy = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(sdk.privacyPolicyUrl, policy.getDataString());

        // Back finishes the start screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void supportDialogButtonsFireTheirIntents() throws Exception {
        StartupActivity a = start(launcher());
        // The support dialog has buttons for mail, site and store, and each one starts its own
        // intent.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_divider));
        View store = a.dialog.findViewById(R.id.support_store);

        a.dialog.findViewById(R.id.support_mail).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, so the
        // inner one is checked: SENDTO to a mailto: address built from support_email.
        Intent write = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, write.getAction());
        assertEquals("mailto:" + a.getString(R.string.support_email), write.getDataString());

        a.dialog.findViewById(R.id.support_link_site).performClick();
        assertEquals(a.getString(R.string.link_site_url), shadowOf(a).getNextStartedActivity().getDataString());

        store.performClick();
        assertEquals(a.getString(R.string.store_url), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void linkNothingOpensIsCopied() throws Exception {
        StartupActivity a = start(launcher());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_divider));
        // With activity checking on, starting an intent that nothing resolves throws; the video
        // link then goes to the clipboard and a link_copied toast is shown.
        shadowOf(a.getApplication()).checkActivities(true); // no browser: the VIEW intent finds no activity
        a.dialog.findViewById(R.id.support_link_video).performClick();
        ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
        assertEquals(a.getString(R.string.link_video_url), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.link_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clickActionOpensInABrowser() throws Exception {
        // An http(s) click_action extra in the launch intent is opened at start through a
        // browsable VIEW intent.
        StartupActivity a = start(launcher().putExtra("click_action", "https://example.com/news"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void opaqueClickActionDoesNotOpen() throws Exception {
        // A mailto: value is an opaque URI, with no // part, and no activity is started for it.
        StartupActivity a = start(launcher().putExtra("click_action", "mailto:news@example.com"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void rotationKeepsTabsAndRowPositions() throws Exception {
        StartupActivity a = start(launcher());
        // Both rows are moved to their second tab and the book row is scrolled by one card, so the
        // state to restore differs from the defaults.
        a.bookTabs.getTabAt(1).select();
        a.colorTabs.getTabAt(1).select();
        settle();
        a.bookList.scrollBy(a.bookList.getChildAt(0).getWidth(), 0);
        int bk = a.getFirstVisiblePosition(a.bookList);
        int cb = a.getFirstVisiblePosition(a.colorList);

        // +land adds landscape to the current qualifiers; recreate builds a new instance in that
        // configuration, which has to restore the selected tabs and the first visible positions.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        settle();
        StartupActivity b = controller.get();
        assertNotSame(a, b);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, b.getResources().getConfiguration().orientation);
        assertEquals(1, b.bookTabs.getSelectedTabPosition());
        assertEquals(1, b.colorTabs.getSelectedTabPosition());
        assertEquals(bk, b.getFirstVisiblePosition(b.bookList));
        assertEquals(cb, b.getFirstVisiblePosition(b.colorList));
    }
}
