/*
 * Each click rebuilds the stroke from the current SettingsPanel values: the speed as a fraction of
 * maxSpeed, a rainbow delta read from the RainbowView only when rainbow is on, and a variant code
 * fixed per button. The new stroke replaces activity.paintView.vectorField, and then the paint
 * view's touch state is stopped.
 */
package app.handlers;

import android.view.View;

import com.fenlelix.waterpaint.MainActivity;
import com.fenlelix.waterpaint.WaterPaint;
import com.fenlelix.waterpaint.helpers.RainbowView;
import com.fenlelix.waterpaint.pen.R;
import stroke.HeartStroke;
import stroke.HexagonStroke;
import stroke.PolygonStroke;
import stroke.SpiralStroke;
import ui.binding.SettingsPanel;

/**
 * Click handler for the primitive buttons of the style popup: dismisses the
 * popup, stores the speed and rainbow flag in prefs, and sets the
 * surface view's vector field to the primitive of the clicked button.
 */
public final class PrimitiveClickListener implements View.OnClickListener {
    /**
     * The activity owns the popup and the surface view whose vector field is replaced.
     */
    public final MainActivity activity;
    /**
     * The source of speed, maxSpeed and the rainbow flag, read at click time.
     */
    public final SettingsPanel settings;
    public final View view;

    /**
     * The last int argument is not stored.
     */
    public PrimitiveClickListener(MainActivity activity, SettingsPanel settings, View view, int unused) {
        this.activity = activity;
        this.settings = settings;
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        final MainActivity activity = this.activity;
        final SettingsPanel settings = this.settings;
        // The popup is dismissed first, before any value is stored or any stroke is built.
        activity.stylePopup.dismiss();

        // Stays null unless rainbow is on, and the strokes receive that null.
        Float delta = null;
        if (settings.isRainbow) {
            // The RainbowView is looked up under the view given at construction, and its delta is
            // read at click time.
            delta = ((RainbowView) view.findViewById(R.id.ksad_coupon_dialog_card)).getDelta();
        }

        // Speed and rainbow flag are stored before the stroke is built, even when no button id
        // matches.
        WaterPaint.sPref.edit().putInt("primitive_speed", settings.speed).apply();
        // These are two separate edits, and each apply() writes to disk asynchronously.
        WaterPaint.sPref.edit().putBoolean("primitive_is_rainbow", settings.isRainbow).apply();

        int speedInt = settings.speed;
        // Float division, e.g. speed 30 of max 60 gives 0.5; a max of 0 yields Infinity or NaN,
        // not an exception.
        float ratio = (float) speedInt / settings.maxSpeed.intValue();
        int id = clicked.getId();
        // Each button maps to a stroke type and a last argument of 0, 1 or 2; all use 240 as the
        // first argument.
        if (id == R.id.ksad_bottom_container) {
            // Codes 0 and 1 each cover the heart, hexagon, polygon and spiral, while code 2 is
            // used only with the polygon.
            activity.paintView.vectorField = new HeartStroke(240, activity, ratio, delta, 0);
        } else if (id == R.id.ksad_card_ad_desc) {
            activity.paintView.vectorField = new HexagonStroke(240, activity, ratio, delta, 0);
        } else if (id == R.id.ksad_card_app_desc) {
            activity.paintView.vectorField = new PolygonStroke(240, activity, ratio, delta, 0);
        } else if (id == R.id.ksad_card_app_download_btn) {
            activity.paintView.vectorField = new SpiralStroke(240, activity, ratio, delta, 0);
        } else if (id == R.id.ksad_card_app_icon) {
            activity.paintView.vectorField = new HeartStroke(240, activity, ratio, delta, 1);
        } else if (id == R.id.ksad_card_app_name) {
            activity.paintView.vectorField = new HexagonStroke(240, activity, ratio, delta, 1);
        } else if (id == R.id.ksad_card_app_score) {
            activity.paintView.vectorField = new PolygonStroke(240, activity, ratio, delta, 1);
        } else if (id == R.id.ksad_card_app_score_container) {
            activity.paintView.vectorField = new SpiralStroke(240, activity, ratio, delta, 1);
        } else if (id == R.id.ksad_card_close) {
            activity.paintView.vectorField = new PolygonStroke(240, activity, ratio, delta, 2);
        }

        // An unmatched id keeps the previous field, so primitive mode is entered whenever any
        // field exists.
        if (activity.paintView.vectorField != null) {
            activity.paintView.touchState.stop();
        }
    }
}
