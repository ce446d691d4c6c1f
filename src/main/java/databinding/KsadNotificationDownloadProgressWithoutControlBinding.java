/*
 * Applies three variables (rainbow mode, maximum speed and speed) to the four child views of the
 * primitive popup, tracking pending changes in a bit mask. Each setter sets its own bit (1, 2 or
 * 4), notifies listeners and asks for a rebind; executeBindings then takes and clears the mask and
 * updates only the views whose bits are set. Bit 8 marks the first pass and is part of every
 * check, so the first pass writes every view. The seek bar copies user moves straight back into
 * speed.
 */
package databinding;

import android.view.View;
import android.widget.SeekBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenlelix.waterpaint.helpers.RainbowView;

import ui.binding.SettingsPanel;

/** Binding of the primitive popup, layout ksad_notification_download_progress_without_control. */
public class KsadNotificationDownloadProgressWithoutControlBinding extends SettingsPanel {

    public long mDirtyFlags = -1L;

    public KsadNotificationDownloadProgressWithoutControlBinding(DataBindingComponent component, View view) {
        // Finds the 5 view slots of the layout: slot 0 is the root, slots 1 to 4 are the buttons,
        // the strip and the bar.
        this(component, view, ViewDataBinding.mapBindings(component, view, 5, null, null));
    }

    private KsadNotificationDownloadProgressWithoutControlBinding(DataBindingComponent component, View view,
                                                                  Object[] bindings) {
        super(component, view, 0, (View) bindings[1], (View) bindings[2], (RainbowView) bindings[3],
                (SeekBar) bindings[4]);

        ((View) bindings[0]).setTag(null);
        singleColorButton.setTag(null);
        rainbowButton.setTag(null);
        rainbowView.setTag(null);
        speedBar.setTag(null);
        // Two-way binding of the speed: the bar writes back into the variable.
        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves are copied, so setProgress in executeBindings is not echoed
                // back; speed is set without a dirty bit or notification, so no rebind follows.
                if (fromUser) {
                    speed = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Tags the root view with this binding under the constraint id.
        view.setTag(com.kwad.sdk.R.id.constraint, this);
        // Bit 8 lies inside 0x9, 0xa and 0xe, so the first executeBindings sets every view.
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }

        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Read and cleared together under the lock, so a setter that runs during the updates
            // below leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // 0x9 is the rainbow bit or the first pass; INVISIBLE keeps the strip's space in the
        // layout.
        if ((dirtyFlags & 0x9L) != 0) {
            singleColorButton.setSelected(!isRainbow);
            rainbowButton.setSelected(isRainbow);
            rainbowView.setVisibility(isRainbow ? View.VISIBLE : View.INVISIBLE);
        }
        // The maximum goes first, so a speed above the old maximum is not cut.
        if ((dirtyFlags & 0xaL) != 0 && maxSpeed != null) {
            speedBar.setMax(maxSpeed);
        }
        // 0xe includes the maximum bit, so a new maximum also reapplies the speed.
        if ((dirtyFlags & 0xeL) != 0) {
            speedBar.setProgress(speed);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids other than 10, 11 and 12 return false, telling the caller this binding has no such
        // variable.
        if (10 == variableId) {
            setRainbow((Boolean) variable);
        } else if (11 == variableId) {
            setMaxSpeed((Integer) variable);
        } else if (12 == variableId) {
            setSpeed((Integer) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setRainbow(boolean isRainbow) {
        this.isRainbow = isRainbow;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        requestRebind();
    }

    @Override
    public void setMaxSpeed(Integer maxSpeed) {
        // May be null; executeBindings then leaves the bar's maximum unchanged.
        this.maxSpeed = maxSpeed;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        requestRebind();
    }

    @Override
    public void setSpeed(int speed) {
        this.speed = speed;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        requestRebind();
    }
}
