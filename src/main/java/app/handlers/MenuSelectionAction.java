package app.handlers;

import android.view.MenuItem;

import com.fenlelix.waterpaint.MainActivity;

import app.dialogs.DialogHelper;

public final class MenuSelectionAction implements Action, DialogHelper.ResultCallback {

    public final Object item;
    public final Object owner;

    /**
     * Passes the menu item on to the activity that owns it.
     *
     * @param owner the {@link MainActivity}
     * @param item  the {@link MenuItem}
     */
    public MenuSelectionAction(Object owner, Object item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Both fields are typed Object; this throws ClassCastException unless owner is a MainActivity
     * and item is a MenuItem.
     */
    @Override
    public void execute() {
        ((MainActivity) owner).handleMenuItem(((MenuItem) item));
    }
}
