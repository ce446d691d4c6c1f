/*
 * Abstract data binding of the primitive popup. It keeps the colour buttons, the rainbow preview
 * and the speed bar, and declares setters that an implementing subclass provides for the three
 * variables.
 */
package ui.binding;

import android.view.View;
import android.widget.SeekBar;

import androidx.databinding.ViewDataBinding;

import com.fenlelix.waterpaint.helpers.RainbowView;

/** Binding of the primitive popup: single colour or rainbow, and the drawing speed of the shapes. */
public abstract class SettingsPanel extends ViewDataBinding {
    public final View singleColorButton;
    public final View rainbowButton;
    public final RainbowView rainbowView;
    public final SeekBar speedBar;

    public boolean isRainbow;
    /** Follows the speed bar. */
    public int speed;
    /**
     * Boxed, so unlike speed it can be null.
     */
    public Integer maxSpeed;

    protected SettingsPanel(Object component, View root, int localFieldCount, View singleColorButton,
                            View rainbowButton, RainbowView rainbowView, SeekBar speedBar) {
        super(component, root, localFieldCount);
        this.singleColorButton = singleColorButton;
        this.rainbowButton = rainbowButton;
        this.rainbowView = rainbowView;
        this.speedBar = speedBar;
    }

    public abstract void setRainbow(boolean isRainbow);

    public abstract void setSpeed(int speed);

    public abstract void setMaxSpeed(Integer maxSpeed);

    /** Paints the next shapes in a rainbow (true) or in the brush colour (false). */
    public void select(boolean rainbow) {
        // Delegates to the subclass's setter, so callers can switch the mode without touching the
        // binding's variables.
        setRainbow(rainbow);
    }
}
