package com.fenlelix.waterpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi")
public class PaintingTest {
    @Test
    public void smoke() {
        MainActivity a = CanvasTestSupport.startCanvas();
        MySurfaceView v = a.paintView;
        assertTrue(v.kernelAddress != 0);
        assertNotNull(v.drawThread);
        System.out.println("size " + v.getWidth() + "x" + v.getHeight() + " grid " + v.gridWidth + "x" + v.gridHeight + " state " + v.touchState.restart);
        float w = v.getWidth(), h = v.getHeight();
        CanvasTestSupport.stroke(a, new float[][]{{w * .3f, h * .5f}, {w * .4f, h * .5f}, {w * .5f, h * .5f}, {w * .6f, h * .5f}, {w * .7f, h * .5f}});
        CanvasTestSupport.awaitSteps(a);
        int c = v.pixelBitmap.getPixel(v.gridWidth / 2, v.gridHeight / 2);
        System.out.println("pixel " + Integer.toHexString(c) + " color " + Integer.toHexString(v.prefs.getInt("color", 0)));
        int[] px = new int[v.gridWidth * v.gridHeight];
        v.pixelBitmap.getPixels(px, 0, v.gridWidth, 0, 0, v.gridWidth, v.gridHeight);
        int n1 = 0; for (int q : px) if ((q >>> 24) != 0) n1++;
        try { Thread.sleep(500); } catch (InterruptedException e) {}
        v.pixelBitmap.getPixels(px, 0, v.gridWidth, 0, 0, v.gridWidth, v.gridHeight);
        int n2 = 0; for (int q : px) if ((q >>> 24) != 0) n2++;
        System.out.println("pixel counts " + n1 + " " + n2);
        CanvasTestSupport.close(a);
    }
}
