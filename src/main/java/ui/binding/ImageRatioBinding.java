/*
 * Data binding that shows an aspect-ratio label and an output size next to two seek bars.
 * setVariable stores height, width, ratioIndex or progress and sets bit 0x1, 0x2, 0x4 or 0x8; the
 * constructor sets 0x10 for the first pass. executeBindings takes and clears the bits under the
 * lock. It then updates only the views whose inputs changed.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.paint.EditorConstants;
import adapters.ProgressBindingAdapter;
import adapters.TextBindingAdapter;

public class ImageRatioBinding extends SeekBarBinding {

    public final TextView ratioValueText;
    public final TextView sizeText;
    public final TextView ratioInfoText;
    public long dirtyFlags = -1L;


    public ImageRatioBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 6, null, null));
    }

    private ImageRatioBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (SeekBar) bindings[2], (SeekBar) bindings[4]);
        ((LinearLayout) bindings[0]).setTag(null);
        ratioValueText = (TextView) bindings[1];
        ratioValueText.setTag(null);
        sizeText = (TextView) bindings[3];
        sizeText.setTag(null);
        ratioInfoText = (TextView) bindings[5];
        ratioInfoText.setTag(null);
        ratioSeekBar.setTag(null);
        qualitySeekBar.setTag(null);
        view.setTag(com.kwad.sdk.R.id.constraint, this);
        synchronized (this) {
            // Bit 0x10 marks the first pass, and it alone triggers the info text and the seek bar
            // maximums.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final int height = this.height;
        final int width = this.width;
        final int ratioIndex = this.ratioIndex;
        final int progress = this.progress;


        String displayAspectRatio = null;
        String formattedWidth = null;

        // Mask 0x13 covers height, width and the first pass. For example, width 1080 and height
        // 1920 give "1080 x 1920".
        if ((dirtyFlags & 0x13L) != 0) {
            formattedWidth = Integer.toString(width) + "" + " x " + Integer.toString(height);
        }

        if ((dirtyFlags & 0x14L) != 0) {
            String[] selectStr = ratioValueText.getResources().getStringArray(com.kwad.sdk.R.array.image_ratio_options);
            // An index outside the string array leaves the label null, but the same index is still
            // passed to the ratio seek bar.
            if (selectStr != null && ratioIndex >= 0 && ratioIndex < selectStr.length) {
                displayAspectRatio = selectStr[ratioIndex];
            }
        }


        // Mask 0x14 covers ratioIndex and the first pass, so the label and the seek bar position
        // change together.
        if ((dirtyFlags & 0x14L) != 0) {

            TextBindingAdapter.setText(this.ratioValueText, displayAspectRatio);

            ProgressBindingAdapter.setProgress(this.ratioSeekBar, ratioIndex);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            TextBindingAdapter.setText(this.sizeText, formattedWidth);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            TextBindingAdapter.setText(this.ratioInfoText, ratioInfoText.getResources().getString(com.kwad.sdk.R.string.ratio_info_start) + ratioInfoText.getResources().getString(com.kwad.sdk.R.string.ratio_info_middle) + "" + ratioInfoText.getResources().getString(com.kwad.sdk.R.string.ratio_info_end));

            // Each maximum is the array length minus 1, so seek bar positions 0..max line up with
            // indexes into the two constant arrays.
            this.ratioSeekBar.setMax(EditorConstants.aspectRatios.length - 1);
            this.qualitySeekBar.setMax(EditorConstants.widthBreakpoints.length - 1);
        }
        // Mask 0x18 covers progress and the first pass.
        if ((dirtyFlags & 0x18L) != 0) {

            ProgressBindingAdapter.setProgress(this.qualitySeekBar, progress);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 3 to 6 are accepted, and any other id returns false. Each cast unboxes an Integer,
        // so a null value throws.
        if (6 == variableId) {
            this.height = (Integer) variable;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(6);
            requestRebind();
        } else if (5 == variableId) {
            this.width = (Integer) variable;
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(5);
            requestRebind();
        } else if (4 == variableId) {
            this.ratioIndex = (Integer) variable;
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(4);
            requestRebind();
        } else if (3 == variableId) {
            this.progress = (Integer) variable;
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            notifyPropertyChanged(3);
            requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

}
