/*
 * Abstract data binding for a one-line list item; it holds the title TextView and the title string
 * that an implementing subclass binds into it.
 */
package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** Binding of a one-line list item: variable 1 is its title. */
public abstract class ItemBinding extends ViewDataBinding {
    public final TextView titleView;
    public String title;

    public ItemBinding(Object component, View view, int localFieldCount, TextView titleView) {
        super(component, view, localFieldCount);
        this.titleView = titleView;
    }
}
