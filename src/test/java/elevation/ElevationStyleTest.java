/*
 * Builds an ElevationStyle on a context themed with Theme_MaterialComponents and checks the values
 * its public fields end up holding: the overlay flag, the elevation and surfaceColor colours, and
 * the density.
 */
package elevation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ElevationStyleTest {
    /** The dark material theme turns the overlay on, in white (its colorOnSurface) over a #121212 surface. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void readsTheThemesValues() {
        Context app = RuntimeEnvironment.getApplication();
        ElevationStyle style = new ElevationStyle(new ContextThemeWrapper(app, com.google.android.material.R.style.Theme_MaterialComponents));
        assertTrue(style.elevationOverlayEnabled);
        // The elevation field holds a colour, which is compared as an opaque ARGB int.
        assertEquals(0xFFFFFFFF, style.elevation);
        assertEquals(0xFF121212, style.surfaceColor);
        // The xhdpi qualifier is Android's 2x density bucket, so the density must be exactly 2,
        // with no tolerance.
        assertEquals(2f, style.density, 0f);
    }
}
