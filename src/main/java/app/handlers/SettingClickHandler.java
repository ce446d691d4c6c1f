/*
 * Handles a click on a settings row of NewSettingActivity; nothing happens unless isCurrentOpen()
 * reports the shown profile as open. A BooleanSetting is toggled and stored at once. An IntSetting
 * maps one seek step to one unit, while a FloatSetting or RangeSetting maps its span onto 100
 * steps through toStep and fromStep. One listener serves both seek bars, and every progress change
 * writes the value, updates the dialog text and calls store.
 */
package app.handlers;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenlelix.waterpaint.NewSettingActivity;
import com.kwad.sdk.R;

import adapters.ItemAdapter;
import rangesettings.RangeSetting;
import settings.Setting;
import settingtypes.BooleanSetting;
import settingtypes.FloatSetting;
import settingtypes.IntSetting;

/**
 * Edits the clicked setting of the shown profile: a boolean flips, the others get a dialog with a
 * seek bar (two for a range). Every change is stored at once, so it reaches the painting.
 */
public class SettingClickHandler implements ItemAdapter.ItemClickListener {
    /** Seek-bar steps across the span of a float setting or a range. */
    private static final int STEPS = 100;

    public final NewSettingActivity activity;

    public SettingClickHandler(NewSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(Setting setting, int position) {
        if (!activity.isCurrentOpen()) {
            return;
        }
        if (setting instanceof BooleanSetting) {
            ((BooleanSetting) setting).value = !((BooleanSetting) setting).value;
            store(setting, position);
            return;
        }
        // The layout is inflated against the content frame for its layout params but not attached;
        // setView later places it in the dialog.
        View root = activity.getLayoutInflater().inflate(R.layout.settings_edit_dialog, activity.getRootContainer(), false);
        TextView valueText = root.findViewById(R.id.settings_edit_value);
        SeekBar seek = root.findViewById(R.id.settings_edit_seek);
        // The second bar is shown only for a RangeSetting, below.
        SeekBar seekMax = root.findViewById(R.id.settings_edit_seek_max);
        valueText.setText(setting.valueText());
        if (setting instanceof IntSetting) {
            IntSetting intSetting = (IntSetting) setting;
            // Progress is offset by min: with min 5, max 20 and value 12, the bar spans 0 to 15
            // and sits at 7.
            seek.setMax(intSetting.max - intSetting.min);
            seek.setProgress(intSetting.value - intSetting.min);
        } else if (setting instanceof FloatSetting) {
            FloatSetting floatSetting = (FloatSetting) setting;
            seek.setMax(STEPS);
            // Example: value 0.3 in the span 0 to 0.5 gives round(0.6 * 100) = 60.
            seek.setProgress(toStep(floatSetting.value, floatSetting.min, floatSetting.max));
        } else {
            // Any setting that is neither a BooleanSetting, an IntSetting nor a FloatSetting is
            // cast to RangeSetting, so any other Setting type throws ClassCastException here.
            RangeSetting range = (RangeSetting) setting;
            seek.setMax(STEPS);
            // Both thumbs share the range's span from from to to, while min and max hold their own
            // values.
            seek.setProgress(toStep(range.min.value, range.from, range.to));
            seekMax.setMax(STEPS);
            seekMax.setProgress(toStep(range.max.value, range.from, range.to));
            seekMax.setVisibility(View.VISIBLE);
        }
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (setting instanceof IntSetting) {
                    ((IntSetting) setting).value = ((IntSetting) setting).min + progress;
                } else if (setting instanceof FloatSetting) {
                    FloatSetting floatSetting = (FloatSetting) setting;
                    floatSetting.value = fromStep(progress, floatSetting.min, floatSetting.max);
                } else {
                    RangeSetting range = (RangeSetting) setting;
                    // The other thumb is pushed along, so min stays at or below max.
                    if (bar == seek && progress > seekMax.getProgress()) {
                        // This setProgress calls back into the same listener for seekMax, which
                        // stores the pushed values before this call goes on to store them as well.
                        seekMax.setProgress(progress);
                    } else if (bar == seekMax && progress < seek.getProgress()) {
                        seek.setProgress(progress);
                    }
                    // Both ends are recomputed from the bars, so moving either thumb refreshes
                    // both values. Example: with a span of 0 to 2, step 25 gives 0.5.
                    range.min.value = fromStep(seek.getProgress(), range.from, range.to);
                    range.max.value = fromStep(seekMax.getProgress(), range.from, range.to);
                }
                valueText.setText(setting.valueText());
                store(setting, position);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Only the progress matters.
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Only the progress matters.
            }
        };
        // The listeners are attached only after the initial progress has been set, so opening the
        // dialog stores nothing.
        seek.setOnSeekBarChangeListener(listener);
        seekMax.setOnSeekBarChangeListener(listener);
        // No separate save happens when the dialog closes, because each change was already stored
        // while dragging.
        activity.dialog = new AlertDialog.Builder(activity)
                .setTitle(setting.name)
                .setView(root)
                .setPositiveButton(R.string.ok, DialogButtonListener2.CANCEL)
                .create();
        activity.dialog.show();
    }

    /**
     * Stores the setting as the current profile's, which MySurfaceView's preference listener
     * pushes into the kernel, and on the custom page as the custom profile's too; then redraws
     * its row.
     */
    private void store(Setting setting, int position) {
        ProfilePreferences.saveSetting(activity.prefs, "", setting);
        // The last config belongs to the custom page: with 5 configs, only currentIndex 4 also
        // writes to Custom.
        if (activity.currentIndex == activity.configModel.configs.size() - 1) {
            ProfilePreferences.saveSetting(activity.getSharedPreferences("Custom", Context.MODE_PRIVATE), "", setting);
        }
        activity.settingsAdapter.notifyItemChanged(position);
    }

    private static int toStep(float value, float from, float to) {
        // Math.round picks the nearest step, so 0.304 in the span 0 to 0.5 (60.8) becomes step 61.
        return Math.round((value - from) / (to - from) * STEPS);
    }

    private static float fromStep(int step, float from, float to) {
        // The arithmetic is done in float, so step 60 in the span 0 to 0.5 gives 30 / 100 = 0.3,
        // and step 100 returns exactly to.
        return from + (to - from) * step / STEPS;
    }
}
