/*
 * Tracks which painting-screen tools are still untried and how long the user stays busy. The
 * constructor fills items from the stored set. record adds engaged time and moves an id out of
 * items into the stored set. setEnabled starts or stops the timing that record relies on.
 */
package tools;

import android.content.SharedPreferences;

import com.fenlelix.waterpaint.MainActivity;
import com.fenlelix.waterpaint.WaterPaint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's use of the painting screen's tools. {@link #items} holds the tools not tried yet (kept across starts
 * in "tried_tools"): while any is left, MainActivity shows no interstitial ad. The time between two actions at most
 * a minute apart counts as engaged time ("engagement_time", in ms, read for the review prompt); losing the window
 * focus ends the engaged stretch.
 */
public class ToolHistory {
    /**
     * The limit on a gap: actions 40 s apart add 40,000 ms, and actions 90 s apart add nothing.
     */
    private static final long IDLE_MS = 60_000;

    /** Ids of the tools not tried yet: the colour button, the toolbar menus and the painting itself (zoom). */
    public final List<Integer> items = new ArrayList<>();
    public final MainActivity activity;
    /** Time of the last action of the engaged stretch, 0 when none runs. */
    private long lastAction = 0;

    public ToolHistory(MainActivity activity) {
        this.activity = activity;
        Set<String> tried = WaterPaint.sPref.getStringSet("tried_tools", new HashSet<>());
        int[] tools = {com.kwad.sdk.R.id.center, com.kwad.sdk.R.id.direct, com.kwad.sdk.R.id.bounceStart,
                com.kwad.sdk.R.id.group_left, com.fenlelix.waterpaint.pen.R.id.ksad_continue_btn,
                com.fenlelix.waterpaint.pen.R.id.ksad_no_title_common_content_text};
        for (int id : tools) {
            // Tried tools are stored by entry name, so an id counts as tried when its name is in
            // the set.
            if (!tried.contains(activity.getResources().getResourceEntryName(id))) {
                items.add(id);
            }
        }
    }

    /** Records the use of the view or menu item with this id. */
    public void record(int id) {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = WaterPaint.sPref.edit();
        // The first action after setEnabled(false) only starts timing, because lastAction is then
        // 0.
        if (lastAction != 0 && now - lastAction <= IDLE_MS) {
            editor.putLong("engagement_time", WaterPaint.sPref.getLong("engagement_time", 0) + now - lastAction);
        }
        lastAction = now;
        // remove(Object) removes by value, where remove(int) would treat the id as an index. An id
        // that was already tried, or is not in the list, leaves tried_tools untouched.
        if (items.remove(Integer.valueOf(id))) {
            // The set is copied because SharedPreferences does not allow changes to the set that
            // getStringSet returns.
            Set<String> tried = new HashSet<>(WaterPaint.sPref.getStringSet("tried_tools", new HashSet<>()));
            tried.add(activity.getResources().getResourceEntryName(id));
            editor.putStringSet("tried_tools", tried);
        }
        editor.apply();
    }

    /** Starts (true) or ends (false) the engaged stretch; the time until the next action counts only while on. */
    public void setEnabled(boolean enabled) {
        lastAction = enabled ? System.currentTimeMillis() : 0;
    }
}
