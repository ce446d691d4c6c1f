/*
 * Compresses a bitmap resource into JPEG bytes, returns them as a byte resource, and releases the
 * bitmap resource afterwards.
 */
package transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

public class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format;
    public final int quality;

    public BitmapToBytesTranscoder() {
        Bitmap.CompressFormat compressFormat;
        // Format and quality are fixed at JPEG with quality 100. The options passed to transcode
        // are not read.
        compressFormat = Bitmap.CompressFormat.JPEG;
        this.format = compressFormat;
        this.quality = 100;
    }

    @Override // transcode.ResourceTranscoder
    public Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options options) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap bitmap = toTranscode.get();
        bitmap.compress(this.format, this.quality, byteArrayOutputStream);
        Resource<Bitmap> resource = toTranscode;
        // Recycling has to come after compress because it gives the bitmap back. Callers must not
        // use the input resource afterwards.
        resource.recycle();
        return new BytesResource(byteArrayOutputStream.toByteArray());
    }
}
