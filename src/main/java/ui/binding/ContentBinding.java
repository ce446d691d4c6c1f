/*
 * Abstract data binding for a dialog body; it keeps the hint's TextView and the hint string for an
 * implementing subclass to bind.
 */
package ui.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** Binding of a dialog body: variable 1 is the hint above its scrolling content. */
public abstract class ContentBinding extends ViewDataBinding {
    public final TextView hintView;
    /**
     * A plain field, so assigning it runs no code by itself.
     */
    public String hint;

    public ContentBinding(Object component, View view, int localFieldCount, TextView hintView, ScrollView contentView) {
        super(component, view, localFieldCount);
        this.hintView = hintView;
    }
}
