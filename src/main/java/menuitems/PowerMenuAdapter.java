/*
 * Builds or reuses a row view for each item, sets its image and content description from the item,
 * then lets the base adapter finish the row.
 */
package menuitems;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.skydoves.powermenu.MenuBaseAdapter;

/** Shows each PowerMenuItem of a power menu as its icon (layout item_power_menu). */
public class PowerMenuAdapter extends MenuBaseAdapter<PowerMenuItem> {
    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // A recycled view is reused; the layout is inflated only when none is given, and its root
        // must be an ImageView for the cast below.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(com.fenlelix.waterpaint.R.layout.item_power_menu, parent, false);
        }
        PowerMenuItem item = (PowerMenuItem) getItem(index);
        ((ImageView) view).setImageDrawable(item.icon);
        // The id is also the accessibility description; items without an id get null.
        view.setContentDescription(item.id);
        // The row the base class returns is the result, so it has the final say over the view.
        return super.getView(index, view, parent);
    }
}
