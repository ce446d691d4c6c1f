/*
 * Fills the inherited samples array with one of two closed parametric curves chosen by mode, and
 * gives each mode its own length estimate and icon.
 */
package stroke;

import com.kwad.sdk.R;
import com.fenlelix.waterpaint.MainActivity;

public class HeartStroke extends WaterStroke {

   public final int mode;

   public HeartStroke(int pointCount, MainActivity context, float zoom,
                      Float color, int mode) {
      super(pointCount, context, zoom, color);

      this.mode = mode;
      closed = true;
      // Mode 0 has no case here, so it takes the default curve; only mode 1 gets the other curve.
      switch (mode) {
         default:
            for (int i = 0; i < this.pointCount; i++) {
               // t steps from -π up to one step short of π, so no sample repeats the first; the
               // closed flag joins the ends.
               double t = 2 * Math.PI * i / this.pointCount - Math.PI;
               samples[i][0] = Math.pow(Math.sin(t), 3);
               samples[i][1] = 0.8125 * Math.cos(t) - 0.3125 * Math.cos(2 * t) -
                     0.125 * Math.cos(3 * t) - 0.0625 * Math.cos(4 * t);
               samples[i][1] = samples[i][1] * (-1.10638) - 0.17552875;

            }
            break;
         case 1:
            for (int i = 0; i < this.pointCount; i++) {
               // t runs from 0 to π inclusive; cos(3t) taken as a radius at angle t+π/6 traces a
               // three-lobed rose, stretched and raised by 0.28.
               double t = i * Math.PI / (this.pointCount - 1);
               samples[i][0] =
                     1.136252593496545 * Math.cos(3 * t) * Math.cos(t + Math.PI / 6);
               samples[i][1] =
                     1.28 * Math.cos(3 * t) * Math.sin(t + Math.PI / 6) + 0.28;
            }
            break;
      }

   }

   @Override
   public double measure(double sx, double sy) {
      switch (mode) {
         default:
            return 4.04 * (sx + sy);
         case 0:
            return 2 * (sx + sy);
      }
   }

   @Override
   public int getIconRes() {
      switch (mode) {
         case 0:
            return R.drawable.ic_stat_bd_notif_download;
      }
      return R.drawable.ic_water_effect;
   }
}
