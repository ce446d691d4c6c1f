package com.fenlelix.waterpaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi")
public class NativeKernelTest {
    MySurfaceView v;

    long fresh() {
        v.kernelAddress = v.createKernel(v.gridWidth, v.gridHeight, 160f);
        return v.kernelAddress;
    }
    int[] img() {
        v.get_image_from_kernel();
        int[] p = new int[v.gridWidth * v.gridHeight];
        v.pixelBitmap.getPixels(p, 0, v.gridWidth, 0, 0, v.gridWidth, v.gridHeight);
        return p;
    }
    int count(int[] p) { int n = 0; for (int c : p) if ((c >>> 24) != 0) n++; return n; }
    int maxX(int[] p) { int m = -1; for (int i = 0; i < p.length; i++) if ((p[i] >>> 24) != 0) m = Math.max(m, i % v.gridWidth); return m; }
    int untilDry(long k) { int n = 0; while (v.step(k) != 0 && n < 2000) n++; return n; }

    @Test
    public void explore() {
        MainActivity a = CanvasTestSupport.startCanvas();
        v = a.paintView;
        System.out.println("PREFS " + v.prefs.getAll());
        v.touchState.reset();
        long old = v.kernelAddress;
        // drying
        long k = fresh(); v.setColor(k, 0xff1e6fb8); v.MouseDraw(k, 100, 100, 0, true);
        System.out.println("DRY default " + untilDry(k));
        k = fresh(); v.setProperty(k, "drying_rate", .2f); v.MouseDraw(k, 100, 100, 0, true);
        System.out.println("DRY .2 " + untilDry(k));
        // smoothMass
        for (int s = 0; s < 2; s++) {
            k = fresh(); v.MouseDraw(k, 100, 100, 0, true);
            if (s == 1) v.smoothMass(k, 20, 1);
            for (int i = 0; i < 30; i++) v.step(k);
            int[] p = img();
            System.out.println("SMOOTH " + s + " count " + count(p) + " dry " + untilDry(k));
        }
        // clearPath
        for (int s = 0; s < 2; s++) {
            k = fresh(); v.MouseDraw(k, 50, 100, 0, false);
            if (s == 1) v.clearPath(k);
            v.MouseDraw(k, 150, 100, 16, false);
            v.step(k);
            int[] p = img();
            System.out.println("CLEAR " + s + " mid " + Integer.toHexString(p[100 * v.gridWidth + 100]) + " count " + count(p));
        }
        // resetVectorField
        for (int s = 0; s < 2; s++) {
            k = fresh(); v.MouseDraw(k, 50, 100, 0, false);
            for (int i = 1; i <= 10; i++) v.MouseDraw(k, 50 + 10 * i, 100, 16L * i, i == 10);
            if (s == 1) v.resetVectorField(k);
            for (int i = 0; i < 30; i++) v.step(k);
            int[] p = img();
            double sx = 0, sa = 0; for (int i = 0; i < p.length; i++) { sx += (p[i] >>> 24) * (i % v.gridWidth); sa += p[i] >>> 24; }
            System.out.println("RESET " + s + " maxX " + maxX(p) + " count " + count(p) + " centroid " + sx / sa);
        }
        v.kernelAddress = old;
        CanvasTestSupport.close(a);
    }
}
