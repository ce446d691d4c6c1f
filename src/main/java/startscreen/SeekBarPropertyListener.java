/*
 * Copies seek bar progress into a SeekBarBinding, then forwards the binding's progress to a
 * function.
 */
package startscreen;

import android.widget.SeekBar;

import com.fenlelix.waterpaint.start_screen.StartupActivity;

import java.util.function.Function;

import ui.binding.SeekBarBinding;

public class SeekBarPropertyListener implements SeekBar.OnSeekBarChangeListener {
    public final SeekBarBinding paintState;
    public final Function onChange;

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public SeekBarPropertyListener(StartupActivity activity, SeekBarBinding paintState, Function onChange) {
        this.paintState = paintState;
        this.onChange = onChange;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // The callback gets the progress read back from the binding after the write, not the raw
        // value i. Callers therefore see whatever the binding stored. The fromUser flag is
        // ignored.
        this.paintState.setProperty(4, i);
        this.onChange.apply(Integer.valueOf(this.paintState.progress));
    }
}
