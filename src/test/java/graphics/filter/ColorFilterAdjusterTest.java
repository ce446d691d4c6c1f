/*
 * Sets ColorFilterAdjuster's public saturation, brightness, temperature and contrast fields, calls
 * applyTo on an ImageView, and reads the matrix back from the view's ColorMatrixColorFilter. Each
 * applyTo call overwrites the view's filter, so one view is reused across the steps. Putting every
 * value back at 1 must remove the filter altogether.
 */
package graphics.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE)
public class ColorFilterAdjusterTest {
    /** Grey (saturation 0) at double brightness, then all values back to 1. */
    @Test
    public void setsMatrixForChangedValuesClearsForNone() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ColorFilterAdjuster adjuster = new ColorFilterAdjuster();
        adjuster.saturation = 0f;
        adjuster.brightness = 2f;
        adjuster.applyTo(view);
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(matrix);
        float[] m = matrix.getArray();
        // In the row-major 4x5 matrix, m[0] is red into red and m[6] is green into green. The
        // expected values are 2 × 0.2999 and 2 × 0.587, so brightness 2 doubles the grey weights
        // of the saturation-0 matrix.
        assertEquals(0.5998f, m[0], 1e-4f);
        assertEquals(1.174f, m[6], 1e-4f);
        // m[18] is alpha into alpha, and it must stay exactly 1 so that the adjustments leave
        // transparency alone.
        assertEquals(1f, m[18], 0f);
        adjuster.saturation = 1f;
        adjuster.brightness = 1f;
        adjuster.applyTo(view);
        // With every value back at 1, applyTo removes the filter (null) rather than leaving an
        // identity matrix on the view.
        assertNull(view.getColorFilter());
    }

    /** A warm temperature lowers green; contrast 2 spreads the channels about mid-grey. */
    @Test
    public void temperatureAndContrast() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ColorFilterAdjuster adjuster = new ColorFilterAdjuster();
        adjuster.temperature = 0.5f;
        adjuster.applyTo(view);
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(matrix);
        // Only the direction is checked here: a temperature of 0.5 must pull the green-into-green
        // weight below 1.
        assertTrue(matrix.getArray()[6] < 1f);
        adjuster.temperature = 1f;
        adjuster.contrast = 2f;
        adjuster.applyTo(view);
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(matrix);
        float[] m = matrix.getArray();
        // Temperature 1 must add nothing to the red scale or to the offsets, because these are
        // compared with no tolerance.
        assertEquals(2f, m[0], 0f);
        // m[4] and m[14] are the red and blue offsets. With scale 2 and offset -128, mid-grey 128
        // maps to 2 × 128 − 128 = 128 and stays put, while darker and lighter channels move away
        // from it.
        assertEquals(-128f, m[4], 0f);
        assertEquals(-128f, m[14], 0f);
    }
}
