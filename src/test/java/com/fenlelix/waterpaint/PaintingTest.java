/*
 * Works the painting screen as a user would, through touch strokes, two-finger gestures, menu
 * items and key presses, then reads the outcome from the view's pixelBitmap, the stored brush
 * colour, touchState.restart and the renderer's viewRect. Touch helpers give points in view pixels
 * while pixel() reads grid cells at the same fractions, so the checks hold at any grid size.
 * Checks on wet paint wait first, since the draw thread keeps changing the image; restart holds
 * each tool's mode, 2 for drawing, 3 picker, 4 eraser, 5 zoom.
 */
package com.fenlelix.waterpaint;

import static com.fenlelix.waterpaint.CanvasTestSupport.awaitSteps;
import static com.fenlelix.waterpaint.CanvasTestSupport.chooseTool;
import static com.fenlelix.waterpaint.CanvasTestSupport.clickMenu;
import static com.fenlelix.waterpaint.CanvasTestSupport.clickPowerItem;
import static com.fenlelix.waterpaint.CanvasTestSupport.stroke;
import static com.fenlelix.waterpaint.CanvasTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.kwad.sdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.handlers.PaintRenderer;

/** Painting with the brush and the painting screen's tools, from the start screen's Intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi")
public class PaintingTest {
    private MainActivity activity;
    private MySurfaceView view;

    private void start() {
        activity = CanvasTestSupport.startCanvas();
        view = activity.paintView;
    }

    @After
    public void close() {
        CanvasTestSupport.close(activity);
    }

    /** The shown pixel under a point of the view given as fractions of its size. */
    private int pixel(float fx, float fy) {
        // Fractions map to grid cells, not view pixels: with gridWidth 539, fx .5 gives column
        // Math.round(269.5) = 270.
        return view.pixelBitmap.getPixel(Math.round(fx * view.gridWidth), Math.round(fy * view.gridHeight));
    }

    private float[][] line(float y, float... xs) {
        float[][] points = new float[xs.length][];
        for (int i = 0; i < xs.length; i++) {
            // Points are in view pixels, the coordinates touch events carry, all on the row at
            // fraction y.
            points[i] = new float[]{xs[i] * view.getWidth(), y * view.getHeight()};
        }
        return points;
    }

    private int painted() {
        int[] pixels = new int[view.gridWidth * view.gridHeight];
        view.pixelBitmap.getPixels(pixels, 0, view.gridWidth, 0, 0, view.gridWidth, view.gridHeight);
        int n = 0;
        for (int p : pixels) {
            // The unsigned shift keeps only alpha, so any cell that is not fully transparent
            // counts as painted.
            if (p >>> 24 != 0) n++;
        }
        return n;
    }

    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Each byte, alpha included, may differ by up to 8, as spread paint need not keep the
            // exact brush colour: expected 0xff20c040 accepts 0xff28c03a.
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) <= 8);
        }
    }

    private int toolIcon() {
        // Robolectric's shadow gives the resource id the tool indicator's background came from,
        // which each tool sets to its own icon.
        return Shadows.shadowOf(activity.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_reward_apk_info_score)
                .getBackground()).getCreatedFromResId();
    }

    @Test
    public void fingerStrokeLeavesBrushColourThatSpreads() {
        start();
        assertEquals(2, view.touchState.restart); // drawing, once the surface exists
        stroke(activity, line(.5f, .3f, .4f, .5f, .6f, .7f));
        awaitSteps(activity);
        int colour = view.prefs.getInt("color", 0);
        assertNear(colour, pixel(.35f, .5f));
        assertNear(colour, pixel(.65f, .5f));
        assertEquals(0, pixel(.5f, .7f));
        // the paint spreads: more cells get pigment and the stroke's edge gains it
        int wet = painted(), edge = pixel(.5f, .5f + 20f / view.gridHeight) >>> 24;
        // The edge sample lies 20 cells under the stroke centre and must gain more than 8 in
        // alpha, while the painted count must also rise.
        assertTrue(until(() -> painted() > wet && pixel(.5f, .5f + 20f / view.gridHeight) >>> 24 > edge + 8));
    }

    @Test
    public void toolItemsSetModeIconAndDrawThread() {
        start();
        String[] tools = {"color_picker", "eraser", "zoom", "drawing"};
        // Parallel to tools: the mode, indicator icon and whether the draw thread keeps running
        // for each.
        int[] modes = {3, 4, 5, 2};
        int[] icons = {R.drawable.gdt_ic_progress_thumb_normal, R.drawable.gdt_ic_browse, R.drawable.ic_crown,
                R.drawable.gdt_ic_pause};
        boolean[] simulating = {true, false, false, true};
        for (int i = 0; i < tools.length; i++) {
            chooseTool(activity, tools[i]);
            assertFalse(activity.powerMenu.isShowing());
            assertEquals(tools[i], modes[i], view.touchState.restart);
            assertEquals(tools[i], icons[i], toolIcon());
            assertEquals(tools[i], simulating[i], view.drawThread.isAlive());
        }
        // This item opens the style popup instead of changing mode, which stays at drawing.
        chooseTool(activity, "draw_primitive");
        assertTrue(activity.stylePopup.isShowing());
        assertEquals(2, view.touchState.restart);
    }

    @Test
    public void eraserClearsAlongThePath() {
        start();
        chooseTool(activity, "eraser");
        // Painting the shown image directly gives an opaque background, so erased cells read as 0.
        view.pixelBitmap.eraseColor(0xff336699);
        stroke(activity, line(.5f, .2f, .8f));
        assertEquals(0, pixel(.2f, .5f));
        assertEquals(0, pixel(.5f, .5f)); // between the two touch points
        assertEquals(0, pixel(.8f, .5f));
        assertEquals(0xff336699, pixel(.5f, .6f));
        assertEquals(0xff336699, pixel(.9f, .5f));
    }

    @Test
    public void colourPickerSamplesIntoBrushIndicatorAndKernel() {
        start();
        view.pixelBitmap.eraseColor(0xff20c040);
        chooseTool(activity, "color_picker");
        // Two points at one spot: a tap at the centre samples the fill.
        stroke(activity, line(.5f, .5f, .5f));
        assertEquals(0xff20c040, view.prefs.getInt("color", 0));
        // The brush indicator's colour dot is one layer of the centre view's layered background.
        GradientDrawable dot = (GradientDrawable) ((LayerDrawable) activity.findViewById(R.id.center).getBackground())
                .findDrawableByLayerId(R.id.brightnessSlideBarFrame);
        assertEquals(0xff20c040, dot.getColor().getDefaultColor());
        assertEquals(2, view.touchState.restart); // lifting the finger goes back to drawing
        stroke(activity, line(.3f, .3f, .5f, .7f));
        awaitSteps(activity);
        assertNear(0xff20c040, pixel(.5f, .3f));
    }

    /** Two fingers through these steps {x0, y0, x1, y1}: down, second down, moves, second up, up. */
    private void twoFingers(float[]... steps) {
        long t = SystemClock.uptimeMillis();
        // Two events more than steps: 8 steps give 10 events, with steps[0] used for DOWN and
        // POINTER_DOWN, steps[1] to steps[6] for six MOVEs, and steps[7] for POINTER_UP and UP.
        int n = steps.length + 2;
        for (int i = 0; i < n; i++) {
            float[] s = steps[Math.max(0, Math.min(i - 1, steps.length - 1))];
            // Only the first and last events carry one finger; every other event carries both.
            int count = i == 0 || i == n - 1 ? 1 : 2;
            // 1 << 8 sets pointer index 1 in the action, so the second finger is the one that goes
            // down or up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP
                    : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | 1 << 8
                    : i == n - 2 ? MotionEvent.ACTION_POINTER_UP | 1 << 8 : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
            for (int p = 0; p < count; p++) {
                props[p] = new MotionEvent.PointerProperties();
                props[p].id = p;
                coords[p] = new MotionEvent.PointerCoords();
                coords[p].x = s[2 * p];
                coords[p].y = s[2 * p + 1];
            }
            // Event times advance 16 ms per event from one down time; x and y precision are 1 and
            // the remaining fields 0.
            MotionEvent e = MotionEvent.obtain(t, t + 16L * i, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        // Runs the work the events queued on the main thread before the test reads the result.
        ShadowLooper.idleMainLooper();
    }

    private void keys(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
    }

    @Test
    public void pinchPanAndKeysMoveTheViewWithinTheBitmap() {
        start();
        chooseTool(activity, "zoom");
        PaintRenderer painter = MySurfaceView.painter;
        RectF full = new RectF(painter.viewRect);
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        float[][] pinch = new float[8][];
        for (int i = 0; i < pinch.length; i++) {
            // The fingers start 600 px apart on each axis and spread 120 more per step, an outward
            // pinch that must narrow viewRect below 80% of its width.
            float d = 300 + 60 * i;
            pinch[i] = new float[]{cx - d, cy - d, cx + d, cy + d};
        }
        twoFingers(pinch);
        assertEquals(5, view.touchState.restart);
        assertTrue(painter.viewRect.width() < full.width() * .8f);
        float left = painter.viewRect.left, top = painter.viewRect.top;
        float[][] pan = new float[6][];
        for (int i = 0; i < pan.length; i++) {
            // Both fingers stay 400 px apart and shift 40 px left per step, a pan with no zoom.
            pan[i] = new float[]{cx - 200 - 40 * i, cy, cx + 200 - 40 * i, cy};
        }
        twoFingers(pan); // fingers move left: the view moves right over the painting
        assertTrue(painter.viewRect.left > left);
        assertEquals(top, painter.viewRect.top, 1);

        left = painter.viewRect.left;
        keys(KeyEvent.KEYCODE_D, 1);
        // One D press moves the left edge by 2% of the current width, e.g. 10 for a width of 500.
        assertEquals(left + .02f * painter.viewRect.width(), painter.viewRect.left, 1);
        // 200 Z presses reach the zoom-in limit, where the view spans a quarter of the bitmap's
        // height.
        keys(KeyEvent.KEYCODE_Z, 200);
        assertEquals(painter.paintBitmap.getHeight() / 4f, painter.viewRect.height(), 1); // the nearer limit
        // A and W presses stop where left and top equal the negated painter.center coordinates.
        keys(KeyEvent.KEYCODE_A, 200);
        keys(KeyEvent.KEYCODE_W, 200);
        assertEquals(-painter.center.x, painter.viewRect.left, 1);
        assertEquals(-painter.center.y, painter.viewRect.top, 1);
        // Zooming out stops at twice center.x wide and keeps the view within those bounds, to
        // within 1.
        keys(KeyEvent.KEYCODE_X, 200);
        assertTrue(painter.viewRect.width() <= 2 * painter.center.x + 1);
        assertTrue(painter.viewRect.left >= -painter.center.x - 1 && painter.viewRect.bottom <= painter.center.y + 1);

        // the minimap, framed in blue, in the top right corner while zooming only
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        assertEquals(0xff0000ff, shown.getPixel(view.getWidth() - 2, 2));
        chooseTool(activity, "drawing");
        view.draw(new Canvas(shown));
        assertNotEquals(0xff0000ff, shown.getPixel(view.getWidth() - 2, 2));
    }

    @Test
    public void undoRestoresTheSnapshotAndClearBlanks() {
        start();
        int colour = view.prefs.getInt("color", 0);
        stroke(activity, line(.5f, .3f, .5f, .7f));
        awaitSteps(activity);
        assertNear(colour, pixel(.5f, .5f));
        // Undo is chosen only after the renderer's pending count reaches 0.
        assertTrue(until(() -> MySurfaceView.painter.pendingCount.get() == 0));
        clickMenu(activity, R.id.direct);
        clickPowerItem(activity, "undo");
        // Undo returns the centre to empty and leaves the draw thread running again.
        assertTrue(until(() -> pixel(.5f, .5f) == 0 && view.drawThread.isAlive()));
        awaitSteps(activity);
        assertEquals(0, pixel(.5f, .5f));

        stroke(activity, line(.3f, .3f, .5f, .7f));
        awaitSteps(activity);
        assertNear(colour, pixel(.5f, .3f));
        clickMenu(activity, R.id.direct);
        clickPowerItem(activity, "clear");
        // Clearing puts the mode back to drawing, and once the steps finish no cell holds paint.
        assertEquals(2, view.touchState.restart);
        awaitSteps(activity);
        assertEquals(0, painted());
    }

    @Test
    public void qualityItemStoresIndexAndRebuildsTheGrid() {
        start();
        view.pixelBitmap.eraseColor(0xff336699);
        long kernel = view.kernelAddress;
        clickMenu(activity, com.fenlelix.waterpaint.pen.R.id.ksad_continue_btn);
        clickPowerItem(activity, 2); // the current quality: nothing is rebuilt
        assertEquals(kernel, view.kernelAddress);
        clickMenu(activity, com.fenlelix.waterpaint.pen.R.id.ksad_continue_btn);
        clickPowerItem(activity, 4);
        // Picking index 4 stores it and rebuilds the grid and its bitmap.
        assertEquals(4, view.prefs.getInt("quality_index", 0));
        // scale 1: the grid is the 540-cell viewport itself, sides made odd
        assertEquals(539, view.gridWidth);
        // Height keeps the view's aspect at 540 cells wide, then drops to odd: a 1080 by 2340 view
        // gives 1170, stored as 1169.
        int height = Math.round(540f * view.getHeight() / view.getWidth());
        assertEquals(height % 2 == 0 ? height - 1 : height, view.gridHeight);
        assertEquals(view.gridWidth, view.pixelBitmap.getWidth());
        assertNear(0xff336699, pixel(.5f, .5f)); // the painting carries over
        assertEquals(2, view.touchState.restart);
        assertTrue(view.drawThread.isAlive());
    }
}
