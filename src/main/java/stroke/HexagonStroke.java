/*
 * Supplies the corner list that PathStroke resamples: the same five points, with the first
 * repeated at the end so the outline closes, visited in one of two orders chosen by mode.
 */
package stroke;

import android.graphics.PointF;

import com.kwad.sdk.R;
import com.fenlelix.waterpaint.MainActivity;

public class HexagonStroke extends PathStroke {
   public final int mode;

   public HexagonStroke(int pointCount, MainActivity context, float zoom,
                        Float color, int mode) {
      // set before super(), which calls initPoints()
      this.mode = mode;
      super(pointCount, context, zoom, color);
   }

   @Override
   public void initPoints() {
      switch (mode) {
         default:
            // The default order jumps to every second point (top, lower left, right, left, lower
            // right, top), tracing a five-pointed star.
            points = new PointF[6];
            points[0] = new PointF(0f, -1f);
            points[2] = new PointF(0.951057f, -0.309017f);
            points[4] = new PointF(0.587785f, 0.809017f);
            points[1] = new PointF(-0.587785f, 0.809017f);
            points[3] = new PointF(-0.951057f, -0.309017f);
            points[5] = new PointF(0f, -1f);
            break;
         case 0:
            // Mode 0 visits the points in turn, giving a plain five-sided outline.
            points = new PointF[6];
            points[0] = new PointF(0f, -1f);
            points[1] = new PointF(0.951057f, -0.309017f);
            points[2] = new PointF(0.587785f, 0.809017f);
            points[3] = new PointF(-0.587785f, 0.809017f);
            points[4] = new PointF(-0.951057f, -0.309017f);
            points[5] = new PointF(0f, -1f);
            break;
      }

   }

   @Override
   public int getIconRes() {
      switch (mode) {
         default:
            return R.drawable.ic_zoom;
         case 0:
            return R.drawable.ic_upload_image;
      }
   }
}
