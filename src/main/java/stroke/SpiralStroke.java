/*
 * Fills the inherited samples with either a closed circle or an open spiral chosen by mode, and
 * estimates the drawn length for the given box size.
 */
package stroke;

import com.kwad.sdk.R;
import com.fenlelix.waterpaint.MainActivity;

public class SpiralStroke extends WaterStroke {

   public final int mode;

   public SpiralStroke(int pointCount, MainActivity context, float zoom,
                       Float color, int mode) {
      super(pointCount, context, zoom, color);

      this.mode = mode;
      switch (mode) {
         default:
            closed = true;
            for (int i = 0; i < this.pointCount; i++) {
               // Dividing by pointCount - 1 makes the last t exactly 2π, so the last sample
               // repeats the first; mode 0 also takes this circle.
               double t = 2 * i * Math.PI / (this.pointCount - 1);
               samples[i][0] = Math.cos(t);
               samples[i][1] = Math.sin(t);
            }
            break;
         case 1:
            closed = false;
            for (int i = 0; i < this.pointCount; i++) {
               // t falls from 6π to 0 (three turns) as the radius t/(6π) shrinks from 1 to 0, so
               // the path winds inward; the 1.5 power slows t at the start.
               double t = (1 - Math.pow(i / (double) (this.pointCount - 1),
                     1.5)) * (6 * Math.PI);
               samples[i][0] = t * Math.cos(t) / (6 * Math.PI);
               samples[i][1] = t * Math.sin(t) / (6 * Math.PI);
            }
            break;
      }
   }

   @Override
   public double measure(double sx, double sy) {
      double measure = 0;
      switch (mode) {
         default:
            return 4.76716 * (sx + sy);
         case 0:
            // ellipse perimeter series approximation
            double _m = (sx - sy) / (sx + sy);
            _m = Math.pow(_m, 2);
            measure = 1 + _m / 4 + _m * _m / 64 + _m * _m * _m / 256;
            measure = Math.PI * (sx + sy) * measure / 2;
            break;
      }
      return measure;
   }

   @Override
   public int getIconRes() {
      switch (mode) {
         case 0:
            return R.drawable.ic_style;
      }
      return R.drawable.ic_yes;
   }


}
