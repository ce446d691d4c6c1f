/*
 * Robolectric tests of the file menu on a painted canvas. A test MediaStore provider keeps saved
 * images as cache files, so the saved PNG and JPEG can be decoded and compared with the painting
 * pixel by pixel. Share is checked through the chooser intent and its provider URI. Load and
 * capture are checked through activity results and the undo history. Each test paints a stroke
 * first and closes the screen at the end.
 */
package com.fenlelix.waterpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.kwad.sdk.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.handlers.PaintRenderer;

/** The file menu's save, share, load and capture, on a painting with a stroke on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi")
public class FileMenuTest {
    /** The host's MediaStore: each inserted image is a file in the cache dir, its path in the DATA column. */
    public static class Media extends ContentProvider {
        /**
         * The list is static, so files outlive provider instances; onCreate clears it when the
         * provider is set up for a test.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            files.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            files.add(new File(getContext().getCacheDir(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            // The row id is the list index, so the first insert gives id 0, which is read back as
            // files.get(0). The same display name inserted twice gives two ids for one file.
            return ContentUris.withAppendedId(uri, files.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file with the mode string parsed, for example "w" for writing.
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            // Returns a single row holding the file path for the queried id.
            cursor.addRow(new Object[] {files.get((int) ContentUris.parseId(uri)).getPath()});
            return cursor;
        }

        // Not used by the app.
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void media() throws Exception {
        // FileProvider keeps its roots in a static cache; each test has other directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Registers the provider under the MediaStore authority, so the app's inserts reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** The canvas on sky colour without a colouring page, a stroke across its top, the painting flushed. */
    private MainActivity paintedCanvas() {
        // With a transparent page on a sky background, the stroke is the only mark in the
        // painting.
        MainActivity a = CanvasTestSupport.startCanvas(R.color.bk_sky, android.R.color.transparent, false);
        float w = a.paintView.getWidth(), h = a.paintView.getHeight();
        // A horizontal stroke at 30% of the height, from 20% to 80% of the width, given as three
        // points.
        CanvasTestSupport.stroke(a, new float[][] {{w * .2f, h * .3f}, {w * .5f, h * .3f}, {w * .8f, h * .3f}});
        CanvasTestSupport.awaitSteps(a);
        return a;
    }

    /** Opens the file menu from the toolbar and clicks the item with this id. */
    private static void fileMenu(MainActivity a, String id) {
        // The toolbar item opens the file popup, and pick then taps its item.
        a.optionsMenu.performIdentifierAction(R.id.group_left, 0);
        ToolPopupsTest.pick(a, id);
    }

    /** Fills the confirm dialog (name, contest check clicked, JPEG or PNG) and presses its button. */
    private static void confirm(MainActivity a, String name, boolean jpeg) {
        AlertDialog d = (AlertDialog) a.dialog;
        ((TextInputLayout) d.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_app_desc)).getEditText().setText(name);
        // The click toggles the contest check. The first test expects the stored flag to be false
        // after its first save and true after its second.
        d.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_message_toast_txt).performClick();
        ((RadioButton) d.findViewById(jpeg ? R.id.btn_change : R.id.btn_close)).setChecked(true);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that the save or share posted by the click runs.
        ShadowLooper.idleMainLooper();
    }

    private Bitmap read(Uri uri) throws IOException {
        // Reads file and content URIs alike through the resolver, and the stream is closed after
        // decoding.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The most opaque pixel of the painting (a point of the stroke), as {x, y}. */
    private static int[] wettest(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int best = 0;
        for (int i = 1; i < px.length; i++) {
            // The strict > means ties keep the first index. Converting an index to a point: width
            // 100 and index 250 give (50, 2).
            best = Color.alpha(px[i]) > Color.alpha(px[best]) ? i : best;
        }
        return new int[] {best % b.getWidth(), best / b.getWidth()};
    }

    private static void near(int expected, int actual, int tolerance) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Compares each byte within the tolerance, from the low end: blue, green, red, then
            // alpha. For example, 0x80FF0000 and 0x81FE0000 pass with tolerance 1.
            assertEquals(expected >>> shift & 0xff, actual >>> shift & 0xff, tolerance);
        }
    }

    @Test
    public void savesPngAndJpegOfThePaintingWithToastNameAndContestFlag() throws Exception {
        // Installed long ago, launched and painted enough: the save also asks for a review.
        WaterPaint.sPref.edit().putLong("first_launch_millis", 0).putInt("launch_count", 5)
                .putLong("engagement_time", 7_200_000).commit();
        MainActivity a = paintedCanvas();
        fileMenu(a, "save");
        confirm(a, "Sunset", false);
        // The painter as it stands after the save; its bitmap is the reference the files are
        // compared with.
        Bitmap painting = MySurfaceView.painter.paintBitmap;
        int[] p = wettest(painting);
        assertTrue(Color.alpha(painting.getPixel(p[0], p[1])) > 0);
        Bitmap png = read(Uri.fromFile(Media.files.get(0)));
        // The PNG keeps the stroke pixel within 1 per channel, and (1, 1), away from the stroke,
        // stays transparent.
        near(painting.getPixel(p[0], p[1]), png.getPixel(p[0], p[1]), 1);
        assertEquals(0, Color.alpha(png.getPixel(1, 1)));
        // The toast text must equal this string resource, and the name and contest flag must be
        // stored in the preferences.
        assertEquals(a.getString(0x7f11005d), ShadowToast.getTextOfLatestToast());
        assertEquals("Sunset", WaterPaint.sPref.getString("painting_name", null));
        assertFalse(WaterPaint.sPref.getBoolean("is_submit_to_contest", true));

        fileMenu(a, "save");
        confirm(a, "Dusk", true);
        // The second insert, at index 1.
        Bitmap jpeg = read(Uri.fromFile(Media.files.get(1)));
        int sky = a.getColor(R.color.bk_sky);
        Bitmap over = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // the stroke's pixel over the sky
        over.eraseColor(sky);
        // Drawing the painting shifted by -p puts only the stroke pixel on the 1x1 sky bitmap,
        // which gives the expected blended colour.
        new Canvas(over).drawBitmap(painting, -p[0], -p[1], null);
        // JPEG is lossy, so 8 per channel is allowed, and the corner must match the sky colour.
        near(over.getPixel(0, 0), jpeg.getPixel(p[0], p[1]), 8);
        near(sky, jpeg.getPixel(1, 1), 8);
        assertTrue(WaterPaint.sPref.getBoolean("is_submit_to_contest", false));
        CanvasTestSupport.close(a);
    }

    @Test
    public void shareStartsAChooserWithAProviderUriOfTheImage() throws Exception {
        MainActivity a = paintedCanvas();
        fileMenu(a, "share");
        confirm(a, "Shared", false);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI uses the app's FileProvider authority, not the test MediaStore.
        assertEquals("content://com.fenlelix.waterpaint.provider", stream.getScheme() + "://" + stream.getAuthority());
        Bitmap shared = read(stream);
        Bitmap painting = MySurfaceView.painter.paintBitmap;
        int[] p = wettest(painting);
        near(painting.getPixel(p[0], p[1]), shared.getPixel(p[0], p[1]), 1);
        // Sharing shows no toast, unlike saving.
        assertNull(ShadowToast.getLatestToast());
        CanvasTestSupport.close(a);
    }

    /** A landscape image file, left half red and right half blue, served by the app's FileProvider. */
    private Uri landscapeImage() throws IOException {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.BLUE);
        // The clip limits the red fill to the left half, x below 150.
        c.clipRect(0, 0, 150, 200);
        c.drawColor(Color.RED);
        File f = new File(app.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Served through FileProvider, whose cached roots the @Before step cleared.
        return FileProvider.getUriForFile(app, "com.fenlelix.waterpaint.provider", f);
    }

    @Test
    public void pickedLandscapeImageIsTurnedAndScaledAndUndoReturnsThePainting() throws Exception {
        MainActivity a = paintedCanvas();
        fileMenu(a, "upload");
        PaintRenderer painter = MySurfaceView.painter;
        // The copy and the history size are taken before the result arrives, so the test can
        // detect both the load and the later undo.
        Bitmap before = painter.paintBitmap.copy(Bitmap.Config.ARGB_8888, false);
        int snapshots = painter.history.size();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri uri = landscapeImage();
        // Delivered as the pick's activity result, with the image URI as the data.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Loading is asynchronous, and it counts as done once history holds one more snapshot and
        // the bitmap has changed.
        assertTrue(CanvasTestSupport.until(() -> painter.history.size() == snapshots + 1 && !painter.paintBitmap.sameAs(before)));
        Bitmap loaded = painter.paintBitmap;
        assertEquals(before.getWidth(), loaded.getWidth());
        assertEquals(before.getHeight(), loaded.getHeight());
        // The loaded image takes the canvas size. Red on the right edge near the top and blue on
        // the left edge near the bottom match a clockwise quarter turn of the landscape picture.
        assertEquals(Color.RED, loaded.getPixel(loaded.getWidth() - 1, loaded.getHeight() / 4)); // left became top
        assertEquals(Color.BLUE, loaded.getPixel(0, loaded.getHeight() * 3 / 4));

        a.optionsMenu.performIdentifierAction(R.id.direct, 0);
        ToolPopupsTest.pick(a, "undo");
        // Undo removes the snapshot and restores exactly the earlier pixels.
        assertTrue(CanvasTestSupport.until(() -> painter.history.size() == snapshots));
        assertTrue(painter.paintBitmap.sameAs(before));
        CanvasTestSupport.close(a);
    }

    @Test
    public void capturedPhotoIsLoadedWithThePermissionAndADenialShowsTheMessage() throws Exception {
        // With the camera feature present and the permission granted, the capture item starts the
        // camera intent at once.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity a = paintedCanvas();
        fileMenu(a, "capture");
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // The test takes the camera app's part, writing a green 200x300 PNG to the output URI the
        // intent carries.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The data is null, so the app has to read the photo from the output URI.
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(CanvasTestSupport.until(() -> MySurfaceView.painter.paintBitmap.getPixel(5, 5) == Color.GREEN));

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        fileMenu(a, "capture");
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // The denial is fed in by hand, and after it a dialog with the denial message must be
        // showing.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertTrue(a.dialog.isShowing());
        assertEquals(a.getString(0x7f11005e), ((TextView) a.dialog.findViewById(android.R.id.message)).getText().toString());
        CanvasTestSupport.close(a);
    }
}
