/*
 * Drives the native paint kernel directly through the view's native calls while the draw thread is
 * stopped, so only the test advances it. kernel() builds a fresh kernel at the view's grid size
 * and installs it in view.kernelAddress, because shown() copies whichever kernel is installed into
 * pixelBitmap; close() frees the last one and puts back the address saved in own. A step result of
 * 0 means nothing is left wet, so steps() measures how long paint stays active, and painted()
 * counts cells with nonzero alpha.
 */
package com.fenlelix.waterpaint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rules of native-lib, on kernels made by the painting view at its grid size (model defaults, 160 cells per inch);
 * the shown image (slot 1) is read back through the view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi")
public class NativeKernelTest {
    /**
     * Every test kernel paints in this opaque colour, so fully dried paint reads back as exactly
     * BLUE.
     */
    private static final int BLUE = 0xff1e6fb8;
    private MainActivity activity;
    private MySurfaceView view;
    private long own;

    @Before
    public void start() {
        activity = CanvasTestSupport.startCanvas();
        view = activity.paintView;
        view.touchState.reset(); // the draw thread stops
        // Saved before any test kernel replaces it, so close() can restore it.
        own = view.kernelAddress;
    }

    @After
    public void close() {
        view.deleteKernel(view.kernelAddress);
        view.kernelAddress = own;
        CanvasTestSupport.close(activity);
    }

    private long kernel() {
        // Only earlier test kernels are freed here; the activity's own one is kept for close().
        if (view.kernelAddress != own) view.deleteKernel(view.kernelAddress);
        view.kernelAddress = view.createKernel(view.gridWidth, view.gridHeight, 160f);
        view.setColor(view.kernelAddress, BLUE);
        return view.kernelAddress;
    }

    private int[] shown() {
        view.get_image_from_kernel();
        int[] pixels = new int[view.gridWidth * view.gridHeight];
        // Row-major copy: cell (x, y) sits at y * gridWidth + x, so (100, 100) is 100 * gridWidth
        // + 100.
        view.pixelBitmap.getPixels(pixels, 0, view.gridWidth, 0, 0, view.gridWidth, view.gridHeight);
        return pixels;
    }

    private static int painted(int[] pixels) {
        return (int) Arrays.stream(pixels).filter(p -> p >>> 24 != 0).count();
    }

    private int steps(long k, int max) {
        int n = 0;
        while (n < max && view.step(k) != 0) n++;
        return n;
    }

    /** A dot at (100, 100), stepped 30 times. */
    private long dot(boolean smooth) {
        long k = kernel();
        view.MouseDraw(k, 100, 100, 0, true);
        if (smooth) view.smoothMass(k, 20, 1);
        for (int i = 0; i < 30; i++) view.step(k);
        return k;
    }

    @Test
    public void dryingRateAndSmoothMassSetWhenPaintDriesIntoThePicture() {
        long k = kernel();
        assertEquals(0, view.step(k)); // nothing wet
        view.MouseDraw(k, 100, 100, 0, true);
        assertEquals(25, steps(k, 25)); // defaults: still wet
        assertTrue(steps(k, 1000) > 100);
        k = kernel();
        view.setProperty(k, "drying_rate", .2f);
        view.MouseDraw(k, 100, 100, 0, true);
        assertTrue(steps(k, 25) < 25);
        assertEquals(BLUE, shown()[100 * view.gridWidth + 100]); // dried into the picture

        // plain is counted on the fast-drying kernel, plainSteps on a fresh unsmoothed dot after
        // its first 30 steps.
        int plain = painted(shown());
        int plainSteps = steps(dot(false), 1000);
        k = dot(true); // the water smoothed over 20 cells: the paint spreads wider and dries sooner
        assertTrue(painted(shown()) > plain);
        // With plainSteps 200, the smoothed dot must stop before step 180.
        assertTrue(steps(k, 1000) < plainSteps * .9);
    }

    @Test
    public void clearPathAndResetVectorFieldEndWhatTheKernelCarriesOn() {
        long k = kernel();
        view.MouseDraw(k, 50, 100, 0, false);
        // Without clearPath this MouseDraw joins the first point, so the midpoint (100, 100) gets
        // paint.
        view.MouseDraw(k, 150, 100, 16, false);
        view.step(k);
        assertEquals(BLUE, shown()[100 * view.gridWidth + 100]); // the segment between the points
        k = kernel();
        view.MouseDraw(k, 50, 100, 0, false);
        view.clearPath(k);
        view.MouseDraw(k, 150, 100, 16, false);
        view.step(k);
        int[] dots = shown();
        assertEquals(0, dots[100 * view.gridWidth + 100]); // two dots only
        assertEquals(BLUE, dots[100 * view.gridWidth + 150]);

        for (int i = 0; i < 5; i++) view.step(k);
        int[] wet = shown();
        view.step(k);
        int[] moved = shown();
        assertFalse(Arrays.equals(wet, moved)); // wet paint moves on
        view.resetVectorField(k);
        assertEquals(0, view.step(k)); // still: nothing moves or dries any more
        assertArrayEquals(moved, shown());
    }
}
