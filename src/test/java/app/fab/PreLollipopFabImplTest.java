/*
 * Tests PreLollipopFabImpl on a material FloatingActionButton under Robolectric. A delegate that
 * records the padding it is asked for stands in for the shadow view. The test then checks
 * elevation, shadow padding, touch-target padding and rotation syncing, in that order, on the same
 * button.
 */
package app.fab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shadow.ShadowViewDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreLollipopFabImplTest {
    /**
     * Kept as a field so the anonymous delegate reads its current value; flipping it later changes
     * the answer without building a new impl.
     */
    private boolean compatPadding = true;
    private final Rect shadowPadding = new Rect();

    /** Material's FAB style asks for the 48dp touch target; the normal size is 56dp (mdpi: px). */
    @Test
    public void reportsElevationAndPadding() {
        FloatingActionButton fab = new FloatingActionButton(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light));
        PreLollipopFabImpl impl = new PreLollipopFabImpl(fab, new ShadowViewDelegate() {
            @Override public float getRadius() { return 0; }
            @Override public void setShadowPadding(int l, int t, int r, int b) { shadowPadding.set(l, t, r, b); }
            @Override public void setBackgroundDrawable(Drawable d) { }
            @Override public boolean isCompatPaddingEnabled() { return compatPadding; }
        });
        fab.setElevation(6f);
        // Expected results: elevation 6, and a shadow padding of 6 px on the sides and 9 px at top
        // and bottom.
        impl.onElevationsChanged(6f, 8f, 12f);
        assertEquals(6f, impl.getElevation(), 0f);
        assertEquals(new Rect(6, 9, 6, 9), shadowPadding);

        compatPadding = false;
        assertFalse(impl.shouldAddPadding());
        // With compat padding off, padding is added only once the button is smaller than the touch
        // target, and custom size 20 is. getPadding is then expected to give -10 on each side.
        fab.setCustomSize(20);
        assertTrue(impl.shouldAddPadding());
        Rect rect = new Rect();
        impl.getPadding(rect);
        assertEquals(new Rect(-10, -10, -10, -10), rect);

        fab.setRotation(30f);
        // onPreDraw returning true lets drawing go on, and by then the impl holds the button's 30°
        // rotation.
        assertTrue(new RotationSyncListener(impl).onPreDraw());
        assertEquals(30f, impl.rotation, 0f);
    }
}
