/*
 * Pairs a drawable with an optional action id, both fixed at construction.
 */
package menuitems;

import android.graphics.drawable.Drawable;

/** An icon item of the painting screen's power menus; the id tells the click handler which action it is. */
public class PowerMenuItem {
    /** The action ("undo", "save", "eraser", ...), or null for items told apart by position. */
    public final String id;
    public final Drawable icon;

    public PowerMenuItem(String id, Drawable icon) {
        this.id = id;
        this.icon = icon;
    }

    /**
     * Gives an item with a null id.
     */
    public PowerMenuItem(Drawable icon) {
        this(null, icon);
    }
}
