/*
 * Abstract binding base that holds two seek bars and the four int variables that a subclass's
 * setVariable fills and its executeBindings reads.
 */
package ui.binding;

import android.view.View;
import android.widget.SeekBar;

import androidx.databinding.ViewDataBinding;

public abstract class SeekBarBinding extends ViewDataBinding {

	public final SeekBar ratioSeekBar;
	public final SeekBar qualitySeekBar;

    public int height;

    public int width;

    public int ratioIndex;

    public int progress;


    /**
     * The seek bars are fixed at construction, and the four ints stay 0 until they are set.
     */
    public SeekBarBinding(Object component, View view, int binderIndex, SeekBar ratioSeekBar, SeekBar qualitySeekBar) {
        super(component, view, binderIndex);

        this.ratioSeekBar = ratioSeekBar;
        this.qualitySeekBar = qualitySeekBar;
    }

    /** Sets the variable with this BR id (3 progress, 4 ratioIndex, 5 width, 6 height). */
    public void setProperty(int variableId, Object value) {
        setVariable(variableId, value);
    }


}
