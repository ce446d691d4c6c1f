package app.paint;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.icu.text.SimpleDateFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;

public final class ImageSaver {

    /**
     * Square bitmaps always get 0. A 1920x1080 bitmap with orientation 1 gives 90, and a 1080x1920
     * one with orientation 2 gives -90.
     */
    public static int getRotationDegrees(Bitmap src, int deviceOrientation) {
        boolean isPortrait = src.getHeight() > src.getWidth();
        if (src.getHeight() < src.getWidth() && deviceOrientation == 1) {
            return 90;
        } else if (isPortrait && deviceOrientation == 2) {
            return -90;
        } else {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap src, int deviceOrientation){
        if(src == null) return null;
        int rotationDegrees = getRotationDegrees(src, deviceOrientation);
        // The same instance is returned when no rotation is needed, so the result is not always a
        // new bitmap.
        if(rotationDegrees == 0) return src;
        else {
            Matrix m = new Matrix();
            m.setRotate(rotationDegrees);
            return Bitmap.createBitmap(src,0,0,src.getWidth(), src.getHeight(),m, true);
        }
    }

    public static Uri saveBitmap(Activity activity, Bitmap bitmap, String folderName, String filename, boolean toJpeg) throws IOException {
        Uri uri = null;
        // Get file format extension based on compression algorythm
        String extension = toJpeg ? "jpeg" : "png";
        Bitmap.CompressFormat format = toJpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        File path = null;
        // Filestream to write the bitmap to
        OutputStream fos;
        try {
            // Android Q and newer: insert the image into the MediaStore
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver contentResolver = activity.getContentResolver();
                ContentValues contentValues = new ContentValues();
                // The folder goes under the shared Pictures collection, for example
                // "Pictures/Art".
                String path_name = "Pictures" + File.separator + folderName;
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + extension);
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, path_name);
                uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                fos = contentResolver.openOutputStream(uri);
            } else {
                // Case of older android versions
                // Get Pictures directory
                File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // Get subdir in which to save the image
                File folder = new File(pictures, folderName);
                // Create the subdir if it doesn't exist
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // Create file
                File image = new File(folder, filename + "." + extension);
                path = image;
                // Create filestream
                fos = new FileOutputStream(image, false);
            }
            // Write the bitmap to the stream using specified compression algorithm, 100 is the quality
            // For jpegs it determines the compression quality
            try {
                bitmap.compress(format, 100, fos);
                fos.flush();
            } finally {
                // Close the stream, also when writing fails
                fos.close();
            }
            // A file written to a public dir on older android versions is handed to the media scanner
            if (path != null) {
                // path is set only on the pre-Q branch, so only there is the file scanned and the
                // MediaStore uri replaced by a file uri.
                MediaScannerConnection.scanFile(activity, new String[]{path.toString()}, null, null);
                uri = Uri.fromFile(path);
            }
        } catch (Throwable e) {
            // Any failure, IOException included, leaves unchanged, so the caller's IOException
            // fallback sees it.
            throw sneakyThrow(e);
        }
        return uri;
    }

    /**
     * Creates a temporary file with a unique file name and sets the shared preference named "capture_file" with the resulting URI as "file_uri".
     * @return the generated URI
     */
    public static Uri createCaptureUri(Activity activity) throws IOException {
        Uri uri;
        String dateTimeFormat = "yyyyMMdd_HHmmss";
        final String defaultFilenamePrefix = "CAPTURE_";
        // Locale.US keeps the digits ASCII, giving a base such as 20240101_120000.
        String base = new SimpleDateFormat(dateTimeFormat, Locale.US).format(new Date());
        String filename = defaultFilenamePrefix + base + "_";
        File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String fileExtension = ".jpg";
        // createTempFile puts a random part between the prefix and ".jpg", so repeated captures
        // within one second still get distinct files.
        File tempFile = File.createTempFile(filename, fileExtension, pictures);
        tempFile.deleteOnExit();
        // The authority is built from the package name plus ".provider" and has to match the
        // provider's declared authority.
        final String authority = activity.getApplicationContext().getPackageName() + ".provider";
        uri = FileProvider.getUriForFile(activity, authority, tempFile);
        // Storing the URI lets it be read back later from "capture_file" under "file_uri".
        SharedPreferences capturePreferences = activity.getSharedPreferences("capture_file", Context.MODE_PRIVATE);
        capturePreferences.edit()
                          .putString("file_uri", uri.toString())
                          .apply();
        return uri;
    }

    // Rethrows any failure unchanged without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
