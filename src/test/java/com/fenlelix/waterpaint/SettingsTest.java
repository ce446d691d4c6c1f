/*
 * Opens the settings screen the way the app does, by selecting the painting screen's settings item
 * and building the settings activity from the Intent it started, then checks rows, profile pages,
 * dialogs, stored preferences and the painting view's native kernel. Helpers that scroll the list,
 * change page or click a dialog button idle the main looper afterwards, so holders, fragments and
 * listener effects are in place before anything is read. Static settings state is cleared before
 * each test.
 */
package com.fenlelix.waterpaint;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.apptutti.sdk.ApptuttiSDK;
import com.kwad.sdk.R;

import java.io.File;
import java.lang.foreign.MemorySegment;
import java.lang.foreign.ValueLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import adapters.ItemAdapter;
import app.config.ConfigData;
import app.handlers.FlagBubbleFragment;

/** The settings screen, opened from the painting screen's settings item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi")
public class SettingsTest {
    private MainActivity main;

    @Before
    public void reset() {
        // These static fields outlive the activity, so one test's profile list and unlocks would
        // otherwise show in the next.
        NewSettingActivity.configList = null;
        NewSettingActivity.allReady = false;
        ApptuttiSDK.getInstance().setAdsEnabled(true);
        main = CanvasTestSupport.startCanvas();
    }

    @After
    public void close() {
        CanvasTestSupport.close(main);
    }

    /** Selects MainActivity's settings item and starts the screen from the Intent it sent. */
    private NewSettingActivity openSettings() {
        main.onOptionsItemSelected(main.optionsMenu.findItem(R.id.design_menu_item_action_area));
        // getNextStartedActivity hands back the Intent the item sent, so the activity starts with
        // its extras.
        NewSettingActivity activity = Robolectric.buildActivity(NewSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void clickMenu(NewSettingActivity activity, int id) {
        activity.onOptionsItemSelected(activity.optionsMenu.findItem(id));
    }

    private static ItemAdapter.ItemViewHolder row(NewSettingActivity activity, int position) {
        // Scrolling first lets the list bind a holder for that position; rows off screen have
        // none.
        activity.settingsList.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return (ItemAdapter.ItemViewHolder) activity.settingsList.findViewHolderForAdapterPosition(position);
    }

    private static FlagBubbleFragment bubble(NewSettingActivity activity, int position) {
        activity.viewPager.setCurrentItem(position, false);
        shadowOf(getMainLooper()).idle();
        // f plus the item id is the tag FragmentStateAdapter gives page fragments, so the shown
        // page's fragment is found by it.
        return (FlagBubbleFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("f" + activity.adapter.getItemId(position));
    }

    /** Clicks a settings row and sets the seek bar of the dialog it opens. */
    private static void edit(NewSettingActivity activity, int position, int progress) {
        row(activity, position).itemView.performClick();
        ((SeekBar) activity.dialog.findViewById(R.id.settings_edit_seek)).setProgress(progress);
        shadowOf(getMainLooper()).idle();
    }

    private static void positive(NewSettingActivity activity) {
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static TextView label(FlagBubbleFragment bubble) {
        return bubble.rootView.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_actionbar_logo);
    }

    @Test
    public void showsShippedProfilesFlagsAndCurrentSettings() {
        // Stored on the painting screen before opening, so the first row must show it.
        main.paintView.prefs.edit().putFloat("RHO", 0.25f).commit();
        NewSettingActivity activity = openSettings();

        // The current profile (the first run's) with its stored value.
        assertEquals("Classic", activity.getTitle().toString());
        // Eleven setting rows; row 1 shows RHO with three decimals.
        assertEquals(11, activity.settingsAdapter.getItemCount());
        assertEquals("Flow inertia: 0.250", row(activity, 1).binding.titleView.getText().toString());

        String[] ids = {"classic", "wet", "dry", "swirl", "custom"};
        assertEquals(ids.length, activity.adapter.getItemCount());
        for (int i = 0; i < ids.length; i++) {
            ConfigData config = activity.configModel.configs.get(i);
            assertEquals(ids[i], config.id);
            FlagBubbleFragment bubble = bubble(activity, i);
            assertNotNull(((ImageView) bubble.rootView.findViewById(R.id.ghost_view_holder)).getDrawable());
            TextView flagLabel = label(bubble);
            // Dry and swirl need an ad: their label shows the watch-ad text, while the others keep
            // it INVISIBLE, which holds its space.
            boolean needsAd = i == 2 || i == 3;
            assertEquals(needsAd ? View.VISIBLE : View.INVISIBLE, flagLabel.getVisibility());
            if (needsAd) {
                assertEquals(activity.getString(R.string.flag_watch_ad), flagLabel.getText().toString());
            }
        }
    }

    @Test
    public void editedSettingsAreStoredAndReachTheKernel() {
        NewSettingActivity activity = openSettings();

        edit(activity, 1, 30); // RHO, 0..1
        edit(activity, 9, 3); // vf_fun, 0..4

        // Progress 30 on the 0..1 range stores 0.3, so RHO is progress divided by 100; vf_fun
        // keeps the progress as is.
        assertEquals(0.3f, activity.prefs.getFloat("RHO", -1), 1e-6f);
        assertEquals(3, activity.prefs.getInt("vf_fun", -1));
        assertEquals("Flow inertia: 0.300", row(activity, 1).binding.titleView.getText().toString());
        // The kernel struct of native-lib.c: 9 ints (w, h, vf, cc, ...), scale, then prop[] from PSI, RHO.
        MemorySegment kernel = MemorySegment.ofAddress(main.paintView.kernelAddress).reinterpret(64);
        // Offset 8 is the third int, vf, which takes vf_fun.
        assertEquals(3, kernel.get(ValueLayout.JAVA_INT, 8));
        // Nine ints fill 36 bytes, scale sits at 36 and PSI at 40, so RHO is read at 44.
        assertEquals(0.3f, kernel.get(ValueLayout.JAVA_FLOAT, 44), 1e-6f);
    }

    @Test
    public void adUnlocksProfilesUntilAllAreReady() {
        NewSettingActivity activity = openSettings();
        View allReady = activity.findViewById(R.id.settings_all_ready);

        bubble(activity, 2).rootView.findViewById(R.id.ghost_view_holder).performClick();
        // Confirming the ad dialog opens the dry profile and makes it current, and its label
        // hides.
        positive(activity);
        assertEquals(ConfigData.OPEN, activity.configModel.configs.get(2).status);
        assertEquals("dry", activity.prefs.getString("current_profile_id", null));
        assertEquals(View.INVISIBLE, label(bubble(activity, 2)).getVisibility());
        // The all-ready view stays gone while swirl is still locked.
        assertEquals(View.GONE, allReady.getVisibility());

        bubble(activity, 3).rootView.findViewById(R.id.ghost_view_holder).performClick();
        positive(activity);
        // Opening the last ad profile sets the static flag and shows that view.
        assertTrue(NewSettingActivity.allReady);
        assertEquals(View.VISIBLE, allReady.getVisibility());
    }

    @Test
    public void savedProfileLoadsIntoCustomAndDeletes() {
        NewSettingActivity activity = openSettings();
        // The saved-profiles item is hidden while no profile file exists.
        assertFalse(activity.optionsMenu.findItem(R.id.settings_saved).isVisible());
        // Page 1, the wet profile, is the one saved.
        bubble(activity, 1);
        clickMenu(activity, R.id.settings_save);
        // Reserved characters in pasted text are dropped from the name.
        ((TextView) activity.dialog.findViewById(R.id.settings_file_name)).setText("Wet/ on: wet");
        positive(activity);
        // The slash and colon are dropped, leaving the name Wet on wet, written as an .xml file in
        // the files directory.
        File file = new File(activity.getFilesDir(), "Wet on wet.xml");
        assertTrue(file.exists());
        assertTrue(activity.optionsMenu.findItem(R.id.settings_saved).isVisible());

        clickMenu(activity, R.id.settings_saved);
        ListView list = activity.dialog.findViewById(R.id.settings_saved_list);
        assertEquals("Wet on wet", list.getAdapter().getItem(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Selecting the first entry and pressing Load copies it onto the custom page.
        activity.dialog.findViewById(R.id.settings_load).performClick();
        shadowOf(getMainLooper()).idle();
        // The custom page now holds the wet profile's values, shown and stored.
        assertEquals(4, activity.viewPager.getCurrentItem());
        assertEquals("Flow inertia: 0.950", row(activity, 1).binding.titleView.getText().toString());
        assertEquals(0.95f, activity.prefs.getFloat("RHO", -1), 1e-6f);
        assertEquals("custom", activity.prefs.getString("current_profile_id", null));
        // The loaded values also go to the Custom preferences file, where vf_fun is 2.
        assertEquals(2, activity.getSharedPreferences("Custom", Context.MODE_PRIVATE).getInt("vf_fun", -1));

        clickMenu(activity, R.id.settings_saved);
        list = activity.dialog.findViewById(R.id.settings_saved_list);
        // Deleting the only saved profile removes its file, empties the list and hides the menu
        // item again.
        activity.dialog.findViewById(R.id.settings_delete).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(activity.optionsMenu.findItem(R.id.settings_saved).isVisible());
    }
}
