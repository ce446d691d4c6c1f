/*
 * Handles the canvas size dialog's button: it compares the live seek bar state with the size and
 * ratio captured when the dialog opened, and on any change starts a new painter and stores both
 * values before closing the dialog.
 */
package startscreen;

import android.content.DialogInterface;

import com.fenlelix.waterpaint.MySurfaceView;
import com.fenlelix.waterpaint.WaterPaint;

import ui.binding.SeekBarBinding;

import app.handlers.PaintRenderer;

public final class CanvasSizeClickListener implements DialogInterface.OnClickListener {
    public final SeekBarBinding paintState;
    public final int size;
    public final int ratio;

    /**
     * size and ratio are the values captured when the dialog opened; onClick compares the current
     * state against them.
     */
    public CanvasSizeClickListener(SeekBarBinding paintState, int size, int ratio) {
        this.paintState = paintState;
        this.size = size;
        this.ratio = ratio;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Both values are read at click time, so any seek bar moves made while the dialog was open
        // are what gets compared and saved.
        int progress = paintState.progress;
        int ratioIndex = paintState.ratioIndex;
        // The painter is reset and both values saved only if size or ratio changed. apply() writes
        // the preferences asynchronously.
        if (progress != size || ratioIndex != ratio) {
            // Replacing the shared static renderer starts a new page, so an unchanged size keeps
            // the current painting.
            MySurfaceView.painter = new PaintRenderer();
            WaterPaint.sPref.edit().putInt("cur_paint_size", progress).putInt("cur_ratio_index", ratioIndex).apply();
        }
        // The dialog closes whether or not anything changed.
        dialogInterface.cancel();
    }
}
