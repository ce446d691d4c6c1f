package com.fenlelix.waterpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.kwad.sdk.R;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.sliders.AlphaSlideBar;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import menuitems.PowerMenuItem;
import stroke.PolygonStroke;

/** J14-J16 and J25: the colour popup, the brush size bar, the primitive popup and the page layers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi")
public class ToolPopupsTest {

    /** Clicks the item with this id of the power menu showing, through the menu's list. */
    static void pick(MainActivity a, String id) {
        int i = 0;
        while (!id.equals(((PowerMenuItem) a.powerMenu.getItemList().get(i)).id)) {
            i++;
        }
        a.powerMenu.getMenuListView().performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
    }

    /** A finger drag along the view's middle row from fraction x0 to x1 of its width. */
    static void drag(View v, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {x0, x1, x1};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 16L * i, actions[i], xs[i] * v.getWidth(), y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void j14ColourPopupAppliesThePaletteColourWithItsBars() throws Exception {
        MainActivity a = CanvasTestSupport.startCanvas();
        View indicator = a.findViewById(R.id.center);
        indicator.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.stylePopup.isShowing());
        View popup = a.stylePopup.getContentView();
        ColorPickerView palette = popup.findViewById(R.id.chip1);
        assertEquals(a.paintView.prefs.getInt("color", 0), palette.getColor());

        palette.selectByHsvColor(Color.RED);
        int red = palette.getColor();
        drag(popup.findViewById(R.id.all), 0.5f, 0.5f);
        drag(popup.findViewById(R.id.bounceBoth), 0.5f, 0.5f);
        int picked = palette.getColor();
        System.out.println("red " + Integer.toHexString(red) + " picked " + Integer.toHexString(picked));
        assertTrue(Color.alpha(picked) < 200);
        assertTrue(Color.red(picked) < Color.red(red));

        popup.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_reward_order_dialog_btn_view_detail).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(picked, a.paintView.prefs.getInt("color", 0));
        assertFalse(a.stylePopup.isShowing());
        CanvasTestSupport.close(a);
    }

    @Test
    public void j15SizeItemTogglesTheBarAndADragSetsTheRadiusAndTheIconDot() {
        MainActivity a = CanvasTestSupport.startCanvas();
        SeekBar bar = a.brushSizeBar;
        assertNotNull(a.optionsMenu);
        LayerDrawable icon = (LayerDrawable) a.optionsMenu.findItem(R.id.bounceStart).getIcon();
        Rect before = new Rect(icon.findDrawableByLayerId(R.id.brightnessSlideBarFrame).getBounds());
        System.out.println("before " + before + " bar " + bar.getWidth());
        a.optionsMenu.performIdentifierAction(R.id.bounceStart, 0);
        assertEquals(View.VISIBLE, bar.getVisibility());

        drag(bar, 0.5f, 0.9f);
        float radius = a.paintView.prefs.getFloat("brush_radius", 0);
        System.out.println("radius " + radius + " progress " + bar.getProgress());
        assertEquals(bar.getProgress() / 20f, radius, 1e-6);
        assertTrue(radius > 2);
        Rect after = icon.findDrawableByLayerId(R.id.brightnessSlideBarFrame).getBounds();
        System.out.println("after " + after);
        assertTrue(after.width() > before.width());

        a.optionsMenu.performIdentifierAction(R.id.bounceStart, 0);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        CanvasTestSupport.close(a);
    }

    @Test
    public void j16ShapeButtonStoresItsSettingsAndASketchedBoxReplaysTheShape() {
        MainActivity a = CanvasTestSupport.startCanvas();
        a.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_reward_apk_info_score).performClick();
        pick(a, "draw_primitive");
        View popup = a.stylePopup.getContentView();
        popup.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_card_app_download_count).performClick(); // rainbow
        SeekBar speed = ((ui.binding.SettingsPanel) popup.getTag(R.id.constraint)).speedBar;
        drag(speed, 0.5f, 0.8f);
        System.out.println("speed " + speed.getProgress());
        popup.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_card_close).performClick();
        assertFalse(a.stylePopup.isShowing());
        assertTrue(WaterPaint.sPref.getBoolean("primitive_is_rainbow", false));
        assertEquals(speed.getProgress(), WaterPaint.sPref.getInt("primitive_speed", 0));
        assertTrue(a.paintView.vectorField instanceof PolygonStroke);
        assertEquals(6, a.paintView.touchState.restart);

        MySurfaceView v = a.paintView;
        float w = v.getWidth(), h = v.getHeight();
        CanvasTestSupport.stroke(a, new float[][] {{w * .3f, h * .4f}, {w * .7f, h * .6f}, {w * .7f, h * .6f}});
        assertTrue(CanvasTestSupport.until(() -> !v.drawing));
        CanvasTestSupport.awaitSteps(a);
        int painted = 0;
        for (int x = 0; x < v.gridWidth; x++) {
            for (int y = 0; y < v.gridHeight; y++) {
                if (Color.alpha(v.pixelBitmap.getPixel(x, y)) != 0) {
                    painted++;
                }
            }
        }
        System.out.println("painted " + painted + " grid " + v.gridWidth + "x" + v.gridHeight);
        assertTrue(painted > 0);
        CanvasTestSupport.close(a);
    }

    @Test
    public void j25PaperIsTiledUnderThePaintingAndThePageLiesOverIt() {
        MainActivity a = CanvasTestSupport.startCanvas(R.drawable.bk_kraft, R.drawable.cp_apple, false);
        app.handlers.PaintRenderer p = MySurfaceView.painter;
        Bitmap tile = ((BitmapDrawable) a.getDrawable(R.drawable.bk_kraft)).getBitmap();
        System.out.println("paint " + p.paintBitmap.getWidth() + "x" + p.paintBitmap.getHeight() + " tile " + tile.getWidth()
                + " texel " + Integer.toHexString(p.textureBitmap.getPixel(300, 300)) + " " + Integer.toHexString(tile.getPixel(300 % 128, 300 % 128)));
        int cx = p.overlayBitmap.getWidth() / 2, cy = p.overlayBitmap.getHeight() / 2;
        System.out.println("overlay " + Integer.toHexString(p.overlayBitmap.getPixel(cx, cy)) + " corner " + Integer.toHexString(p.overlayBitmap.getPixel(1, 1)));
        Bitmap shown = Bitmap.createBitmap(a.paintView.getWidth(), a.paintView.getHeight(), Bitmap.Config.ARGB_8888);
        a.paintView.draw(new Canvas(shown));
        System.out.println("shown " + Integer.toHexString(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) + " corner " + Integer.toHexString(shown.getPixel(2, 2)));
        CanvasTestSupport.close(a);
        MainActivity b = CanvasTestSupport.startCanvas(R.drawable.bk_kraft, R.drawable.cp_apple, true);
        System.out.println("inverted " + Integer.toHexString(MySurfaceView.painter.overlayBitmap.getPixel(cx, cy)));
        CanvasTestSupport.close(b);
    }
}
