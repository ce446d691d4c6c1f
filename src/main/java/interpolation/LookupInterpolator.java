/*
 * Maps an animation fraction onto a curve given as evenly spaced sample values, interpolating
 * linearly between the two samples that surround t.
 */
package interpolation;

import android.view.animation.Interpolator;

public abstract class LookupInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    public LookupInterpolator(float[] values) {
        this.values = values;
        // Spacing of the samples along t. For example, 5 values give a step of 0.25.
        this.step = 1.0F / (values.length - 1);
    }

    @Override // android.animation.TimeInterpolator
    public float getInterpolation(float t) {
        // Inputs outside 0..1 are clamped to 0 or 1, whatever the first and last samples hold.
        if (t >= 1.0F) {
            return 1.0F;
        }
        if (t <= 0.0F) {
            return 0.0F;
        }
        float[] interpolationList = this.values;
        // Example with 5 values and t = 0.6: position is 2, fraction is 0.1 and tInternal is 0.4,
        // so the result lies 40% of the way from values[2] to values[3]. The min keeps position +
        // 1 inside the array.
        int position = Math.min((int) ((interpolationList.length - 1) * t), interpolationList.length - 2);
        float currentStep = this.step;
        float min = position;
        float fraction = t - currentStep * min;
        float tInternal = fraction / currentStep;
        float start = interpolationList[position];
        float end = interpolationList[position + 1];
        return (end - start) * tInternal + start;
    }
}
