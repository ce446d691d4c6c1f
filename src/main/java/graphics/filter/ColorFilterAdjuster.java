/*
 * Builds one Android ColorMatrix from four adjustment values and installs it as the ImageView's
 * color filter. applyTo resets resultMatrix and then handles saturation, brightness, temperature
 * and contrast in that order. It skips any value that is exactly 1.0. Each later step fills
 * tempMatrix and post-concatenates it, so it acts on the output of the steps before it. Callers
 * set the public fields and then call applyTo; nothing changes on screen until that call.
 */
package graphics.filter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ColorFilterAdjuster {


    /**
     * Scratch 4x5 row-major matrix shared by the saturation, temperature and contrast steps. Each
     * step rewrites all 20 entries, so nothing carries over from an earlier step or call.
     */
    public float[] matrix = new float[20];
    public ColorMatrix resultMatrix = new ColorMatrix();
    public ColorMatrix tempMatrix = new ColorMatrix();

    public float contrast = 1.0f;
    public float saturation = 1.0f;
    public float brightness = 1.0f;
    public float temperature = 1.0f;


    public void applyTo(ImageView imageView) {
        resultMatrix.reset();

        boolean isFilterApplied = false;


        // 饱和度
        if (saturation != 1.0f) {
            float r = 0.2999f;
            float g = 0.587f;
            float b = 0.114f;

            // At saturation 0 every row becomes (r, g, b), so all three outputs equal the same
            // weighted gray. At 1 this matrix would be the identity.
            float sr = (1 - saturation) * r;
            float sg = (1 - saturation) * g;
            float sb = (1 - saturation) * b;

            matrix[0] = sr + saturation;
            matrix[1] = sg;
            matrix[2] = sb;
            matrix[3] = 0;
            matrix[4] = 0;

            matrix[5] = sr;
            matrix[6] = sg + saturation;
            matrix[7] = sb;
            matrix[8] = 0;
            matrix[9] = 0;

            matrix[10] = sr;
            matrix[11] = sg;
            matrix[12] = sb + saturation;
            matrix[13] = 0;
            matrix[14] = 0;

            matrix[15] = 0;
            matrix[16] = 0;
            matrix[17] = 0;
            matrix[18] = 1;
            matrix[19] = 0;

            // Uses set rather than postConcat because saturation comes first and replaces the
            // freshly reset identity. Moving this step later would wipe out whatever came before
            // it.
            resultMatrix.set(matrix);

            isFilterApplied = true;
        }

        // brightness
        if (brightness != 1.0f) {
            // Scales red, green and blue by the same factor and leaves alpha unscaled.
            tempMatrix.setScale(brightness, brightness, brightness, 1.0f);
            resultMatrix.postConcat(tempMatrix);

            isFilterApplied = true;
        }

        // temperature
        if (temperature != 1.0f) {
            float temp = temperature <= 0 ? 0.01f : temperature; // Avoid div by zero
            // Reduces to 50 / temp, so temperature 1.0 maps to factor 50. The 0.01 floor keeps
            // non-positive input from dividing by zero and keeps the factor positive for log and
            // pow.
            float attenuationFactor = 5000f / temp / 100f;

            float r, g, b;

            if (attenuationFactor > 66) {
                r = 329.69873f * (float) Math.pow(attenuationFactor - 60, -0.13320475816726685);
                g = 288.12216f * (float) Math.pow(attenuationFactor - 60, -0.07551484555006027);
            } else {
                r = 255;
                g = 99.4708f * (float) Math.log(attenuationFactor) - 161.11957f;
            }

            if (attenuationFactor < 66) {
                if (attenuationFactor > 19) {
                    b = 138.51773f * (float) Math.log(attenuationFactor - 10) - 305.0448f;
                } else {
                    b = 0;
                }
            } else {
                b = 255;
            }

            r = Math.max(0, Math.min(255, r));
            g = Math.max(0, Math.min(255, g));
            b = Math.max(0, Math.min(255, b));

            // The reference white is the triple the formulas give at factor 50, which is
            // temperature 1.0; log(40) is log(50 - 10). Dividing by it gives gains of 1 there. For
            // example, temperature 2.0 gives factor 25, so the gains are 255/255 = 1.0,
            // 159.1/228.0 = 0.70 and 70.1/205.9 = 0.34. Factors above 50 give green and blue gains
            // above 1.
            float whiteR = 255;
            float whiteG = 99.4708f * (float) Math.log(50) - 161.11957f;
            float whiteB = 138.51773f * (float) Math.log(40) - 305.0448f;

            whiteR = Math.max(0, Math.min(255, whiteR));
            whiteG = Math.max(0, Math.min(255, whiteG));
            whiteB = Math.max(0, Math.min(255, whiteB));

            r /= whiteR;
            g /= whiteG;
            b /= whiteB;

            matrix[0] = r;
            matrix[1] = 0;
            matrix[2] = 0;
            matrix[3] = 0;
            matrix[4] = 0;

            matrix[5] = 0;
            matrix[6] = g;
            matrix[7] = 0;
            matrix[8] = 0;
            matrix[9] = 0;

            matrix[10] = 0;
            matrix[11] = 0;
            matrix[12] = b;
            matrix[13] = 0;
            matrix[14] = 0;

            matrix[15] = 0;
            matrix[16] = 0;
            matrix[17] = 0;
            matrix[18] = 1;
            matrix[19] = 0;

            tempMatrix.set(matrix);
            resultMatrix.postConcat(tempMatrix);

            isFilterApplied = true;
        }

        if (contrast != 1.0f) {
            matrix[0] = contrast;
            matrix[1] = 0;
            matrix[2] = 0;
            matrix[3] = 0;
            // Scales each channel around 128 as out = c*in + (1 - c)*128. With c = 2, an input of
            // 64 becomes 0 and 128 stays 128; alpha is untouched.
            matrix[4] = (1 - contrast) * 128;

            matrix[5] = 0;
            matrix[6] = contrast;
            matrix[7] = 0;
            matrix[8] = 0;
            matrix[9] = (1 - contrast) * 128;

            matrix[10] = 0;
            matrix[11] = 0;
            matrix[12] = contrast;
            matrix[13] = 0;
            matrix[14] = (1 - contrast) * 128;

            matrix[15] = 0;
            matrix[16] = 0;
            matrix[17] = 0;
            matrix[18] = 1;
            matrix[19] = 0;

            tempMatrix.set(matrix);
            resultMatrix.postConcat(tempMatrix);

            isFilterApplied = true;
        }

        // When all four fields are 1.0, the filter is removed instead of an identity matrix being
        // installed.
        if (isFilterApplied) {
            imageView.setColorFilter(new ColorMatrixColorFilter(resultMatrix));
        } else {
            imageView.clearColorFilter();
        }
    }

}
