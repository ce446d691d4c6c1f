/*
 * Drives the painting screen's tool controls under Robolectric and checks what each one leaves in
 * the stored preferences, the live painting and the rendered view. Two helpers act as the user:
 * pick clicks a power-menu entry by its id, and drag sends a down-move-up touch run across a
 * view's middle row. Both idle the main looper afterwards, so posted work has run before the
 * asserts. Every test opens a canvas with CanvasTestSupport.startCanvas and ends with
 * CanvasTestSupport.close, because state such as MySurfaceView.painter and WaterPaint.sPref is
 * static and is read between calls.
 */
package com.fenlelix.waterpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.kwad.sdk.R;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.handlers.PaintRenderer;
import menuitems.PowerMenuItem;
import stroke.PolygonStroke;
import ui.binding.SettingsPanel;

/** The colour popup, the brush size bar, the primitive popup and the page layers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi")
public class ToolPopupsTest {

    /** Clicks the item with this id of the power menu showing, through the menu's list. */
    static void pick(MainActivity a, String id) {
        // Walks the menu's item list until an entry's id equals the given one; the loop has no
        // bound of its own, so the id has to be present.
        int i = 0;
        while (!id.equals(((PowerMenuItem) a.powerMenu.getItemList().get(i)).id)) {
            i++;
        }
        // The found index serves as both the position and the row id of the click, and no item
        // view is passed.
        a.powerMenu.getMenuListView().performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
    }

    /** A finger drag along the view's middle row from fraction x0 to x1 of its width. */
    static void drag(View v, float x0, float x1) {
        // All three events share this down time t and are stamped 16 ms apart (t, t+16, t+32), so
        // the view sees them as one gesture.
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {x0, x1, x1};
        for (int i = 0; i < 3; i++) {
            // x is a fraction of the current width, so on a 1000-pixel view a drag from 0.5 to 0.9
            // goes down at 500 and moves and lifts at 900; equal fractions make a tap in place.
            MotionEvent e = MotionEvent.obtain(t, t + 16L * i, actions[i], xs[i] * v.getWidth(), y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void colourPopupAppliesThePaletteColourWithItsBars() throws Exception {
        MainActivity a = CanvasTestSupport.startCanvas();
        View indicator = a.findViewById(R.id.center);
        // Tapping the colour indicator opens the style popup, whose palette has to start at the
        // colour stored under "color".
        indicator.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.stylePopup.isShowing());
        View popup = a.stylePopup.getContentView();
        ColorPickerView palette = popup.findViewById(R.id.chip1);
        assertEquals(a.paintView.prefs.getInt("color", 0), palette.getColor());

        palette.selectByHsvColor(Color.RED);
        // Each bar gets a tap at its middle (start and end fraction both 0.5), which sets it to
        // half instead of dragging it.
        drag(popup.findViewById(R.id.all), 0.5f, 0.5f);
        drag(popup.findViewById(R.id.bounceBoth), 0.5f, 0.5f);
        int picked = palette.getColor();
        assertTrue(Color.alpha(picked) < 0xc0); // half way on each bar
        assertTrue(Color.red(picked) < 0xc0);
        // Red has no green, and lowering the bars keeps it at zero.
        assertEquals(0, Color.green(picked));

        // This button commits the palette colour: it is written to the preference, the popup
        // closes and the indicator's dot layer takes the same colour.
        popup.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_reward_order_dialog_btn_view_detail).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(picked, a.paintView.prefs.getInt("color", 0));
        assertFalse(a.stylePopup.isShowing());
        GradientDrawable dot = (GradientDrawable) ((LayerDrawable) indicator.getBackground())
                .findDrawableByLayerId(R.id.brightnessSlideBarFrame);
        assertEquals(picked, dot.getColor().getDefaultColor());
        CanvasTestSupport.close(a);
    }

    @Test
    public void sizeItemTogglesTheBarAndADragSetsTheRadiusAndTheIconDot() {
        MainActivity a = CanvasTestSupport.startCanvas();
        SeekBar bar = a.brushSizeBar;
        LayerDrawable icon = (LayerDrawable) a.optionsMenu.findItem(R.id.bounceStart).getIcon();
        // getBounds returns the drawable's own Rect, which changes in place, so a copy keeps the
        // size from before the drag for the later comparison.
        Rect before = new Rect(icon.findDrawableByLayerId(R.id.brightnessSlideBarFrame).getBounds());
        // The first call to this menu action shows the size bar, and the second call at the end
        // hides it again.
        a.optionsMenu.performIdentifierAction(R.id.bounceStart, 0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A tap that leaves the thumb where it is keeps the radius.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Calling the listener directly is a touch start and stop with no progress change, so the
        // stored radius has to stay at its default of 2.
        listener.onStartTrackingTouch(bar);
        listener.onStopTrackingTouch(bar);
        assertEquals(2f, a.paintView.prefs.getFloat("brush_radius", 0), 1e-6);

        // Dragging from the middle to 0.9 of the bar raises the progress, and the stored radius is
        // progress / 20; for example, progress 60 gives 3.0.
        drag(bar, 0.5f, 0.9f);
        float radius = a.paintView.prefs.getFloat("brush_radius", 0);
        assertEquals(bar.getProgress() / 20f, radius, 1e-6);
        assertTrue(radius > 2);
        // The icon's dot layer is resized with the radius, so it has to be wider than the copy
        // taken before.
        Rect after = icon.findDrawableByLayerId(R.id.brightnessSlideBarFrame).getBounds();
        assertTrue(after.width() > before.width());

        a.optionsMenu.performIdentifierAction(R.id.bounceStart, 0);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        CanvasTestSupport.close(a);
    }

    @Test
    public void shapeButtonStoresItsSettingsAndASketchedBoxReplaysTheShape() {
        MainActivity a = CanvasTestSupport.startCanvas();
        // Opens the power menu from this button and chooses "draw_primitive", which shows the
        // style popup with the shape settings.
        a.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_reward_apk_info_score).performClick();
        pick(a, "draw_primitive");
        View popup = a.stylePopup.getContentView();
        popup.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_card_app_download_count).performClick(); // rainbow
        // The popup keeps its SettingsPanel as a tag under R.id.constraint; its speedBar's
        // progress is what ends up stored as "primitive_speed".
        SeekBar speed = ((SettingsPanel) popup.getTag(R.id.constraint)).speedBar;
        drag(speed, 0.5f, 0.8f);
        // Closing through this button saves the rainbow flag and the speed and sets the painting's
        // vector field to a PolygonStroke; the asserts below read back each of these.
        popup.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_card_close).performClick();
        assertFalse(a.stylePopup.isShowing());
        assertTrue(WaterPaint.sPref.getBoolean("primitive_is_rainbow", false));
        assertEquals(speed.getProgress(), WaterPaint.sPref.getInt("primitive_speed", 0));
        assertTrue(a.paintView.vectorField instanceof PolygonStroke);
        assertEquals(6, a.paintView.touchState.restart);

        MySurfaceView v = a.paintView;
        float w = v.getWidth(), h = v.getHeight();
        // Sketches a box from 30%,40% to 70%,60% of the view; the last point repeats the end
        // point.
        CanvasTestSupport.stroke(a, new float[][] {{w * .3f, h * .4f}, {w * .7f, h * .6f}, {w * .7f, h * .6f}});
        // The stroke has to finish drawing and the queued steps have to run before the grid is
        // read.
        assertTrue(CanvasTestSupport.until(() -> !v.drawing));
        CanvasTestSupport.awaitSteps(a);
        // Painted cells lie in the sketched box grown by the brush radius (in grid cells), none elsewhere.
        int r = Math.round(v.get_brush_radius_mm() / v.pixelScale) + 3;
        // The box uses the same fractions of the grid as the sketch used of the view, so on a
        // 200x400 grid with r = 5 it spans x 55 to 145 and y 155 to 245, with the right and bottom
        // edges excluded by Rect.contains.
        Rect box = new Rect(v.gridWidth * 3 / 10 - r, v.gridHeight * 4 / 10 - r, v.gridWidth * 7 / 10 + r, v.gridHeight * 6 / 10 + r);
        int inside = 0;
        for (int x = 0; x < v.gridWidth; x++) {
            for (int y = 0; y < v.gridHeight; y++) {
                // A cell counts as painted when its pixel has any alpha; each one outside the box
                // fails with its coordinates as the message.
                if (Color.alpha(v.pixelBitmap.getPixel(x, y)) != 0) {
                    assertTrue(x + "," + y, box.contains(x, y));
                    inside++;
                }
            }
        }
        // More than 100 painted cells shows that the shape was really replayed into the grid.
        assertTrue(inside > 100);
        CanvasTestSupport.close(a);
    }

    @Test
    public void paperIsTiledUnderThePaintingAndThePageLiesOverIt() {
        // Starts with kraft paper, the apple page and inversion off.
        MainActivity a = CanvasTestSupport.startCanvas(R.drawable.bk_kraft, R.drawable.cp_apple, false);
        PaintRenderer p = MySurfaceView.painter;
        Bitmap tile = ((BitmapDrawable) a.getDrawable(R.drawable.bk_kraft)).getBitmap();
        assertEquals(p.paintBitmap.getWidth(), p.textureBitmap.getWidth());
        assertEquals(p.paintBitmap.getHeight(), p.textureBitmap.getHeight());
        // The texture repeats the tile from the origin, so pixel (300, 700) holds the tile's pixel
        // at (300 mod width, 700 mod height), for example (44, 188) for a 256-pixel tile.
        assertEquals(tile.getPixel(300 % tile.getWidth(), 700 % tile.getHeight()), p.textureBitmap.getPixel(300, 700));
        // The page overlay is opaque at its centre and clear near the corner at (1, 1).
        int page = p.overlayBitmap.getPixel(p.overlayBitmap.getWidth() / 2, p.overlayBitmap.getHeight() / 2);
        assertEquals(0xff, Color.alpha(page));
        assertEquals(0, Color.alpha(p.overlayBitmap.getPixel(1, 1)));

        // Draws the whole view into an offscreen ARGB bitmap to see the layers as composed.
        Bitmap shown = Bitmap.createBitmap(a.paintView.getWidth(), a.paintView.getHeight(), Bitmap.Config.ARGB_8888);
        a.paintView.draw(new Canvas(shown));
        assertEquals(page, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)); // the page on top
        assertEquals(tile.getPixel(2, 2), shown.getPixel(2, 2)); // the paper where the page is clear
        CanvasTestSupport.close(a);

        // Same paper and page with inversion on; the overlay's centre pixel is compared with the
        // page pixel read above.
        a = CanvasTestSupport.startCanvas(R.drawable.bk_kraft, R.drawable.cp_apple, true);
        int inverted = MySurfaceView.painter.overlayBitmap.getPixel(p.overlayBitmap.getWidth() / 2, p.overlayBitmap.getHeight() / 2);
        // Weighted grey of the original page pixel: the inverted pixel has equal red and blue and
        // a green of 255 minus that grey, within 2 for rounding.
        int grey = Math.round(0.213f * Color.red(page) + 0.715f * Color.green(page) + 0.072f * Color.blue(page));
        assertEquals(Color.red(inverted), Color.blue(inverted));
        assertEquals(255 - grey, Color.green(inverted), 2);
        CanvasTestSupport.close(a);
    }
}
