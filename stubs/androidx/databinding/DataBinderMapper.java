// Stand-in for the data-binding runtime: maps a layout id to the binding class generated for it.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /** The binding for {@code view} inflated from {@code layoutId}, or null if the layout has none. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
