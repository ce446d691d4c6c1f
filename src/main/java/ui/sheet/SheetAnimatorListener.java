package ui.sheet;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * Animator update listener that forwards animated values to the sheet's shape drawable.
 */
public class SheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    /** The bottom sheet view; its behavior sets the shape drawable as its background. */
    public final View sheet;

    public SheetAnimatorListener(View sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The cast requires a float-valued animator; an animator yielding integers would throw
        // ClassCastException here.
        float value = (float) animator.getAnimatedValue();

        // Forward the interpolation value to the shape drawable if available.
        MaterialShapeDrawable shapeDrawable = sheet.getBackground() instanceof MaterialShapeDrawable
                ? (MaterialShapeDrawable) sheet.getBackground() : null;
        // Updates are skipped while the sheet has no shape drawable.
        if (shapeDrawable != null) {
            shapeDrawable.setInterpolation(value);
        }
    }
}
