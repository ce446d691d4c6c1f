/*
 * Forwards each progress value from a seek bar to a function, boxed as an Integer.
 */
package startscreen;

import android.widget.SeekBar;

import com.fenlelix.waterpaint.start_screen.StartupActivity;

import java.util.function.Function;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final Function onChange;

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public SeekBarListener(StartupActivity activity, Function onChange) {
        this.onChange = onChange;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Runs for user drags and programmatic changes alike, since the fromUser flag is not
        // checked. The function's return value is dropped.
        this.onChange.apply(Integer.valueOf(i));
    }
}
