/*
 * Holds a bitmap region either as the live Bitmap or, when compress is true, as lossless PNG bytes
 * in stream with bitmap left null; bounds is kept in both cases.
 */
package app.paint;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;

public class BitmapSnapshot {
    public Bitmap bitmap;
    public RectF bounds;
    public ByteArrayOutputStream stream;

    public BitmapSnapshot(Bitmap bitmap, RectF bounds, boolean compress) {
        if (compress) {
            stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } else {
            this.bitmap = bitmap;
        }
        this.bounds = bounds;
    }

}
