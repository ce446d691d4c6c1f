/*
 * Converts a subclass's corner list into samples: the constructor calls initPoints, shares
 * pointCount samples among segments by length and fills each segment by linear interpolation;
 * measure sums the same segments scaled to a box.
 */
package stroke;

import android.graphics.PointF;

import com.fenlelix.waterpaint.MainActivity;

import java.util.Arrays;

/**
 * Stroke along a polyline, sampled evenly by length.
 */
public abstract class PathStroke extends WaterStroke {

    public PointF[] points;

    public PathStroke(int pointCount, MainActivity context, float zoom,
                      Float color) {
        super(pointCount, context, zoom, color);

        initPoints();

        // compile samples

        closed = points[0].equals(points[points.length - 1]);
        double[] length = new double[points.length - 1];
        for (int i = 0; i < length.length; i++) {
            length[i] = Math.sqrt(Math.pow(points[i].x - points[i + 1].x, 2) +
                    Math.pow(points[i].y - points[i + 1].y, 2));
        }
        double sum = Arrays.stream(length).sum();

        // first sample index of each segment, proportional to the length so far
        int[] ni = new int[points.length];
        double _length = 0;
        for (int i = 0; i < length.length; i++) {
            _length += length[i];
            // Example: a square of five corners, four sides of length 2, with pointCount 100 gives
            // ni = 0, 25, 50, 75, 100; the last entry rounds to pointCount.
            ni[i + 1] = (int) Math.round(pointCount * _length / sum);
        }
        for (int i = 0; i < points.length - 1; i++) {
            for (int j = ni[i]; j < ni[i + 1]; j++) {
                // fi stays below 1, so each corner is sampled as the next segment's start; a
                // zero-length segment gets no samples, which avoids division by zero.
                double fi = (double) (j - ni[i]) / (ni[i + 1] - ni[i]);
                samples[j][0] = fi * points[i + 1].x + (1 - fi) * points[i].x;
                samples[j][1] = fi * points[i + 1].y + (1 - fi) * points[i].y;
            }
        }
    }

    public abstract void initPoints();

    @Override
    public double measure(double sx, double sy) {
        double measure = 0;
        for (int i = 0; i < points.length - 1; i++) {
            // Halving each coordinate difference maps the [-1, 1] shape onto a box sx by sy, so a
            // square with sx = sy = 10 measures 40.
            measure += Math.sqrt(Math.pow(sx * (points[i].x - points[i + 1].x) / 2,
                    2) + Math.pow(sy * (points[i].y - points[i + 1].y) / 2,
                    2));
        }
        return measure;
    }
}
