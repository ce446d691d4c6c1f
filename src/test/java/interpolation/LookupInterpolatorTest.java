/*
 * Checks that LookupInterpolator, subclassed anonymously over a five-value table, returns table
 * values at the steps, interpolates linearly between them and gives exactly 0 and 1 at the ends.
 */
package interpolation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LookupInterpolatorTest {
    @Test
    public void tableValuesAtStepsLinearBetweenClampedOutside() {
        LookupInterpolator interpolator = new LookupInterpolator(new float[] {0.1f, 0.2f, 0.4f, 0.8f, 0.9f}) { };
        assertEquals(0.4f, interpolator.getInterpolation(0.5f), 1e-6f);
        // With steps of 0.25, the input 0.625 lies halfway between the entries 0.4 and 0.8, giving
        // 0.6.
        assertEquals(0.6f, interpolator.getInterpolation(0.625f), 1e-6f);
        assertEquals(0f, interpolator.getInterpolation(0f), 0f);
        assertEquals(1f, interpolator.getInterpolation(1f), 0f);
    }
}
