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


    public SeekBarBinding(Object component, View view, int binderIndex, SeekBar ratioSeekBar, SeekBar qualitySeekBar) {
        super(component, view, binderIndex);

        this.ratioSeekBar = ratioSeekBar;
        this.qualitySeekBar = qualitySeekBar;
    }


}
