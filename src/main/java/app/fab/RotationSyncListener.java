package app.fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.d_2;

/**
 * Before each draw, hands a changed rotation of the FAB view on to its implementation.
 */
public class RotationSyncListener implements ViewTreeObserver.OnPreDrawListener {

    public final d_2 fab;

    public RotationSyncListener(d_2 fab) {
        this.fab = fab;
    }

    @Override
    public boolean onPreDraw() {
        final float rotation = fab.s.getRotation();
        // r() runs only when the view's rotation differs from the stored m, so unchanged frames
        // skip it; returning true lets the draw go ahead.
        if (fab.m != rotation) {
            fab.m = rotation;
            fab.r();
        }
        return true;
    }
}
