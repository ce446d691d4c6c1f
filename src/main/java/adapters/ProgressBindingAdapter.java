/*
 * Guards SeekBar.setProgress with an equality check, so a binding pass that carries the current
 * value fires no progress-change callback.
 */
package adapters;

import android.widget.SeekBar;

/** The binding adapter of a bound seek-bar progress: sets it only when it differs, so listeners hear real changes only. */
public class ProgressBindingAdapter {
    public static void setProgress(SeekBar view, int progress) {
        if (view.getProgress() != progress) {
            view.setProgress(progress);
        }
    }
}
