package app.fab;

import android.view.ViewTreeObserver;

/**
 * Before each draw, hands a changed rotation of the FAB view on to its implementation.
 */
public class RotationSyncListener implements ViewTreeObserver.OnPreDrawListener {

    public final FabImpl fab;

    public RotationSyncListener(FabImpl fab) {
        this.fab = fab;
    }

    @Override
    public boolean onPreDraw() {
        final float rotation = fab.view.getRotation();
        // updateFromViewRotation() runs only when the view's rotation differs from the stored one,
        // so unchanged frames skip it; returning true lets the draw go ahead.
        if (fab.rotation != rotation) {
            fab.rotation = rotation;
            fab.updateFromViewRotation();
        }
        return true;
    }
}
