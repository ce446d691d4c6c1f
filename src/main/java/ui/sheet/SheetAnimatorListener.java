package ui.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * Animator update listener that forwards animated values to the sheet's shape drawable.
 */
public class SheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior<?> sheet;

    public SheetAnimatorListener(BottomSheetBehavior<?> sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The cast requires a float-valued animator; an animator yielding integers would throw
        // ClassCastException here.
        float value = (float) animator.getAnimatedValue();

        // Forward the interpolation value to the shape drawable if available.
        MaterialShapeDrawable callback = sheet.materialShapeDrawable;
        // Updates are skipped while the sheet has no shape drawable.
        if (callback != null) {
            callback.setInterpolation(value);
        }
    }
}
