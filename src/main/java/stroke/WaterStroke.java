/*
 * Base for the animated shapes: the constructor sets up a paint, a zoom scale and, when a colour
 * is given, a per-sample colour ramp, while subclasses fill samples. As a TimerTask it then sends
 * one point of coords per run to the paint view's draw thread, stopping itself at the last point.
 */
package stroke;

import android.graphics.Paint;
import android.graphics.RectF;

import app.handlers.PaintEvent;

import com.fenlelix.waterpaint.MainActivity;
import com.fenlelix.waterpaint.MySurfaceView;
import com.fenlelix.waterpaint.helpers.RainbowView;

import java.util.TimerTask;

public abstract class WaterStroke extends TimerTask {

   /**
    * sampled shape coordinates, one [x, y] pair per point
    */
   public double[][] samples;
   /**
    * whether the shape ends where it starts
    */
   public boolean closed;
   public int[][] coords; // screen coordinates, one sent to the drawing thread per run
   public Paint paint;
   public RectF clipRect = new RectF(), dirtyRect = new RectF();
   public int[] colors;
   public int pointCount;
   public MainActivity activity;
   public int index = 0;
   public final Float color;
   public final float scale;


   public WaterStroke(int pointCount, MainActivity context, float zoom,
                      Float color) {
      // zoom 0 gives scale 1, zoom 0.5 gives 3 and zoom 1 gives 5.
      this.scale = 1 + zoom * 4;

      this.pointCount = pointCount;
      this.color = color;
      samples = new double[pointCount][2];

      activity = context;


      paint = new Paint();
      paint.setStrokeWidth(2);
      // White strokes over an inverted (dark) colouring page, black otherwise.
      if (MySurfaceView.painter.inverted) {
         paint.setColor(activity.getResources().getColor(android.R.color.white,
               context.getTheme()));
      } else {
         paint.setColor(activity.getResources().getColor(android.R.color.black,
               context.getTheme()));
      }

      if (color != null) {
         colors = new int[this.pointCount];
         for (int i = 0; i < this.pointCount; i++) {
            // The fraction runs from 0 at the first sample to 1 at the last.
            colors[i] = RainbowView.colorAt(color, i / (float) (this.pointCount - 1));
         }
      }
   }

   public abstract double measure(double sx, double sy);

   public abstract int getIconRes();

   @Override
   public void run() {
      boolean finished = false;
      // coords must be set before scheduling. Example: with three coords, the third run sees index
      // 2, cancels, clears drawing and still sends coords[2] marked finished.
      if (index >= coords.length - 1) {
         cancel();
         activity.paintView.drawing = false;
         finished = true;
      }
      PaintEvent evt = new PaintEvent(coords[index][0], coords[index][1], System
            .currentTimeMillis(),
            finished, (color == null) ? null : RainbowView.colorAt(color,
            index / (float) (coords.length - 1)));
      // Once something else clears drawing, later points are dropped, but index keeps advancing
      // until the finishing event.
      if (activity.paintView.drawing || finished) activity.paintView.drawThread.pendingEvents.add
            (evt);
      index++;
   }


}
