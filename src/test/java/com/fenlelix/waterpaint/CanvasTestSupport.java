/*
 * Helpers that drive the painting screen under Robolectric. startCanvas launches MainActivity and
 * feeds it the surface callbacks, and the tap and stroke helpers reach its menus and view.
 * awaitSteps and until wait on the draw thread, and close tears the screen down. The static
 * controller ties close to the last start.
 */
package com.fenlelix.waterpaint;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.kwad.sdk.R;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import app.handlers.PaintRenderer;
import menuitems.PowerMenuItem;

/**
 * Starts the painting screen as the start screen does and plays the host's part for its surface.
 * Use with {@code @Config(qualifiers = "w360dp-h780dp-port-xxhdpi")}; end each test with {@link #close}.
 */
public final class CanvasTestSupport {
    /** The controller of the last started screen. */
    public static ActivityController<MainActivity> controller;

    private CanvasTestSupport() {
    }

    /** A white background and a colouring page, not inverted. */
    public static MainActivity startCanvas() {
        return startCanvas(R.color.bk_white, R.drawable.cp_apple, false);
    }

    /**
     * The Intent of StartupActivity.run_draw, a new painter (a new page), setup (which lays the views out at the
     * screen size), then the host's part: surfaceCreated and surfaceChanged at the view's size.
     */
    public static MainActivity startCanvas(int background, int colorPage, boolean invert) {
        // Set before the launch so the screen finds a fresh renderer in the static field.
        MySurfaceView.painter = new PaintRenderer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("background", background)
                .putExtra("color_page", colorPage)
                .putExtra("is_invert", invert);
        // setup runs create, start and resume and makes the activity visible; idling then runs the
        // layout work it posted.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        MainActivity activity = controller.get();
        MySurfaceView view = activity.paintView;
        // Robolectric gives the view a fake holder and calls no surface callbacks, so this helper
        // calls them itself.
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(view).getFakeSurfaceHolder();
        // Looping over a copy keeps the loop valid if a callback adds or removes callbacks.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            // Uses the laid-out width and height, so layout must already be done at this point.
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The host destroys the surface (stopping the draw thread, freeing the kernel), then the screen. */
    public static void close(MainActivity activity) {
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(activity.paintView).getFakeSurfaceHolder();
        // The surface goes first, so the draw thread stops before the activity is destroyed.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceDestroyed(holder);
        }
        // Only the last started activity is destroyed; closing an older one just ends its surface.
        if (controller != null && controller.get() == activity) {
            controller.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the toolbar menu item with this id (it reaches onOptionsItemSelected). */
    public static void clickMenu(MainActivity activity, int id) {
        Shadows.shadowOf(activity).clickMenuItem(id);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the item at this position of the power menu showing. */
    public static void clickPowerItem(MainActivity activity, int position) {
        ListView list = activity.powerMenu.getListView();
        // getView builds a fresh row view, and the position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the power menu item with this id ("undo", "eraser", ...). */
    public static void clickPowerItem(MainActivity activity, String id) {
        ListAdapter adapter = activity.powerMenu.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (id.equals(((PowerMenuItem) adapter.getItem(i)).id)) {
                clickPowerItem(activity, i);
                return;
            }
        }
        // A missing id fails the test with that id in the message.
        throw new AssertionError("no item " + id);
    }

    /** Taps the tool button, then the tool menu's item with this id ("drawing", "eraser", ...). */
    public static void chooseTool(MainActivity activity, String id) {
        activity.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_reward_apk_info_score).performClick();
        // Idling lets the tool menu show before its item is looked up.
        ShadowLooper.idleMainLooper();
        clickPowerItem(activity, id);
    }

    /** One finger: DOWN at the first point, MOVE through the middle ones, UP at the last (view pixels). */
    public static void stroke(MainActivity activity, float[][] points) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 16 ms apart, so three points give DOWN at t, MOVE at t+16 and UP at t+32.
            // Two points give DOWN and UP. One point gives only DOWN, because index 0 is checked
            // first.
            MotionEvent event = MotionEvent.obtain(down, down + i * 16L, action, points[i][0], points[i][1], 0);
            activity.paintView.dispatchTouchEvent(event);
            // recycle returns the event to the pool after dispatch.
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the draw thread took every queued stroke point and stepped the kernel a few more times. */
    public static void awaitSteps(MainActivity activity) {
        // The result of until is ignored. After the queue empties, a fixed 400 ms wait lets the
        // kernel step on, so this helper depends on timing.
        until(() -> activity.paintView.drawThread.pendingEvents.isEmpty());
        sleep(400);
        ShadowLooper.idleMainLooper();
    }

    /** Polls the condition (idling the main looper) for up to 10 s; returns its last value. */
    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only after a false condition, so a condition that is true at
            // once returns at once. After 10 s the method returns false rather than throwing.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(10);
            // Idling between polls runs main-thread work that the condition may be waiting on.
            ShadowLooper.idleMainLooper();
        }
        return true;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }
}
