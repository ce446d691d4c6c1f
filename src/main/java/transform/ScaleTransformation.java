/*
 * A Glide bitmap transformation that stretches the image to the target size. Its equals, hashCode
 * and disk cache key make all instances interchangeable, so cached results are shared between
 * them.
 */
package transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Scales an image to exactly the requested size (the painting's canvas size), whatever its aspect ratio. */
public class ScaleTransformation extends BitmapTransformation {
    private static final byte[] ID = "transform.ScaleTransformation".getBytes(StandardCharsets.UTF_8);

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // When the image is already at size, the input is returned as is, with no copy.
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            return toTransform;
        }
        // Scaling uses filtering and does not keep the aspect ratio, so 300x200 into 200x300
        // stretches both axes.
        return Bitmap.createScaledBitmap(toTransform, outWidth, outHeight, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScaleTransformation;
    }

    @Override
    public int hashCode() {
        return ScaleTransformation.class.getName().hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}
