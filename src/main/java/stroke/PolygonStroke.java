/*
 * Supplies one of three corner lists by mode for PathStroke to sample: a closed square, an open
 * diagonal line, or by default a closed triangle, each with its own icon.
 */
package stroke;

import android.graphics.PointF;

import com.kwad.sdk.R;
import com.fenlelix.waterpaint.MainActivity;

public class PolygonStroke extends PathStroke {
   public final int mode;

   public PolygonStroke(int pointCount, MainActivity context, float zoom,
                        Float color, int mode) {
      // set before super(), which calls initPoints()
      this.mode = mode;
      super(pointCount, context, zoom, color);
   }

   @Override
   public void initPoints() {
      switch (mode) {
         case 1:
            points = new PointF[5];
            points[0] = new PointF(-1f, -1f);
            points[1] = new PointF(1f, -1f);
            points[2] = new PointF(1f, 1f);
            points[3] = new PointF(-1f, 1f);
            points[4] = new PointF(-1f, -1f);
            break;
         default:
            points = new PointF[4];
            points[0] = new PointF(-1f, 1);
            points[1] = new PointF(1, 1f);
            points[2] = new PointF(0f, -1f);
            points[3] = new PointF(-1f, 1);
            break;
         case 0:
            // With only two points, closed stays false and all samples fall on this one segment.
            points = new PointF[2];
            points[0] = new PointF(-1f, -1f);
            points[1] = new PointF(1f, 1f);
            break;
      }
   }

   @Override
   public double measure(double sx, double sy) {
      switch (mode) {
         default:
            return super.measure(sx, sy);
         case 0:
            // Gives the same value as the inherited sum, since the diagonal spans 2 in each axis,
            // which halved and scaled becomes sx and sy.
            return Math.sqrt(sx * sx + sy * sy);
      }
   }


   @Override
   public int getIconRes() {
      switch (mode) {
         case 1:
            return R.drawable.ic_youtube;
         case 0:
            return R.drawable.ic_undo;
      }
      return R.drawable.icon;
   }
}
