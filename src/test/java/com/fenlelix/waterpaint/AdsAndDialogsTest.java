/*
 * Robolectric tests of the painting screen's promo dialog, the info and rate dialogs, the
 * interstitial rules and the banner task. The tests share the SDK singleton, the static
 * preferences, the remote config values, the static start time and the premium flag, so each one
 * resets or restores what the next one reads. Every screen is started through CanvasTestSupport
 * and closed before the next one starts.
 */
package com.fenlelix.waterpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apptutti.sdk.ApptuttiSDK;
import com.fenlelix.waterpaint.start_screen.StartupActivity;
import com.kwad.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.sdk.BannerAdTask;
import app.sdk.SdkActivity;

/** The info screen, the promo and rate dialogs, and the interstitial and banner rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi")
public class AdsAndDialogsTest {
    /**
     * A single instance serves all tests, so its counters and its ads switch are reset before each
     * one.
     */
    private final ApptuttiSDK sdk = ApptuttiSDK.getInstance();

    @Before
    public void resetSdk() {
        sdk.setAdsEnabled(true);
        sdk.interstitialRequests = 0;
        sdk.bannerRequests = 0;
    }

    /**
     * Searches the view tree depth-first for a TextView whose text is exactly this string.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assumes a.dialog is showing and has the standard message view.
     */
    private static String message(MainActivity a) {
        return ((TextView) a.dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(MainActivity a, int button) {
        a.dialog.getButton(button).performClick();
        // The click may post work, such as starting an activity, and idling runs that work before
        // the assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void promoShowsOncePerValueAndItsButtonsStoreOrOpenTheLink() {
        String promo = WaterPaint.mFirebaseRemoteConfig.values.get("promo_video");
        MainActivity a = CanvasTestSupport.startCanvas();
        assertEquals(a.getString(0x7f1100fd), message(a));
        press(a, DialogInterface.BUTTON_NEUTRAL); // no, thanks
        assertEquals(promo, WaterPaint.sPref.getString("last_showed_promo", null));
        assertNull(shadowOf(a).getNextStartedActivity());
        CanvasTestSupport.close(a);

        a = CanvasTestSupport.startCanvas();
        // The stored value equals the remote one, so no dialog is shown.
        assertNull(a.dialog);
        CanvasTestSupport.close(a);

        WaterPaint.mFirebaseRemoteConfig.values.put("promo_video", "https://example.com/next");
        a = CanvasTestSupport.startCanvas();
        press(a, DialogInterface.BUTTON_POSITIVE); // watch
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/next"), view.getData());
        assertTrue(view.getBooleanExtra("force_fullscreen", false));
        assertEquals("https://example.com/next", WaterPaint.sPref.getString("last_showed_promo", null));
        CanvasTestSupport.close(a);

        // An empty value shows no promo at all, even though it differs from the stored value.
        WaterPaint.mFirebaseRemoteConfig.values.put("promo_video", "");
        a = CanvasTestSupport.startCanvas();
        assertNull(a.dialog);
        CanvasTestSupport.close(a);
    }

    @Test
    public void infoScreenOpensAndTheRateDialogOpensTheStoreLink() throws Exception {
        // The promo is turned off so that the first dialog on screen is the one this test opens.
        WaterPaint.mFirebaseRemoteConfig.values.put("promo_video", "");
        MainActivity a = CanvasTestSupport.startCanvas();
        a.optionsMenu.performIdentifierAction(R.id.action_divider, 0);
        assertTrue(a.dialog.isShowing());
        assertTrue(shows(a.dialog.getWindow().getDecorView(), a.getString(R.string.canvas_info_title)));
        press(a, DialogInterface.BUTTON_POSITIVE);

        a.optionsMenu.performIdentifierAction(R.id.direct, 0); // the undo menu's rate item
        CanvasTestSupport.clickPowerItem(a, "effect");
        assertEquals(a.getString(0x7f110049), message(a));
        press(a, DialogInterface.BUTTON_POSITIVE);
        // When no app resolves the link, confirming starts nothing. The test then registers a
        // browser activity for https VIEW intents, and the same steps start the store link.
        assertNull(shadowOf(a).getNextStartedActivity()); // no app opens the link

        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(browser, web);
        a.optionsMenu.performIdentifierAction(R.id.direct, 0);
        CanvasTestSupport.clickPowerItem(a, "effect");
        press(a, DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals("play.google.com", opened.getData().getHost());
        assertEquals("/store/apps/details", opened.getData().getPath());
        CanvasTestSupport.close(a);
    }

    @Test
    public void interstitialOnlyAfterTheIntervalWithAllToolsTriedAndNotForPremium() {
        MainActivity a = CanvasTestSupport.startCanvas();
        View bar = a.brushSizeBar;
        SdkActivity.startTime = 0; // the interval has passed
        a.optionsMenu.performIdentifierAction(R.id.bounceStart, 0);
        // The bar alternates between visible and invisible with each press across the test, which
        // shows the action runs whether or not an ad is requested.
        assertEquals(View.VISIBLE, bar.getVisibility()); // the action runs in every case
        assertEquals(0, sdk.interstitialRequests); // tools left to try

        // With no tools left to try, the next press requests one interstitial.
        a.toolHistory.items.clear();
        a.optionsMenu.performIdentifierAction(R.id.bounceStart, 0);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(1, sdk.interstitialRequests);

        a.optionsMenu.performIdentifierAction(R.id.bounceStart, 0);
        // The request restarted the interval, so the third press asks for nothing.
        assertEquals(1, sdk.interstitialRequests); // within the interval again

        SdkActivity.startTime = 0;
        sdk.setAdsEnabled(false);
        a.optionsMenu.performIdentifierAction(R.id.bounceStart, 0);
        assertEquals(1, sdk.interstitialRequests);
        // With ads off there is no request, and startTime stays 0, so the interval does not
        // restart either.
        assertEquals(0, SdkActivity.startTime);

        sdk.setAdsEnabled(true);
        WaterPaint.billing.setPremium(true);
        a.optionsMenu.performIdentifierAction(R.id.bounceStart, 0);
        assertEquals(1, sdk.interstitialRequests);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // startTime is static, and setting it to now keeps the following tests inside the
        // interval.
        SdkActivity.startTime = System.currentTimeMillis();
        CanvasTestSupport.close(a);
    }

    @Test
    public void bannerTaskRunsOnlyForThisScreenAndNotForPremium() {
        MainActivity a = CanvasTestSupport.startCanvas();
        // The banner request arrives some time after the start, so the test polls for up to 10 s.
        assertTrue(CanvasTestSupport.until(() -> sdk.bannerRequests == 1));

        ActivityController<StartupActivity> start = Robolectric.buildActivity(StartupActivity.class).setup();
        new BannerAdTask(a).run(); // the painting screen is no longer the SDK's activity
        // Neither call adds a request: the painting screen is no longer the SDK's activity, and
        // the start screen does not ask for banners here.
        new BannerAdTask(start.get()).run();
        assertEquals(1, sdk.bannerRequests);
        start.pause().stop().destroy();
        CanvasTestSupport.close(a);

        WaterPaint.billing.setPremium(true);
        a = CanvasTestSupport.startCanvas();
        // For premium users no banner timer is created.
        assertNull(a.bannerTimer);
        CanvasTestSupport.close(a);
    }
}
