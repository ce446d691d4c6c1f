/*
 * Drives the floating action button's shadow through view elevation: onElevationsChanged builds a
 * StateListAnimator that sets the base elevation at once and animates translationZ for each of the
 * pressed, hovered, focused, enabled and empty states, then installs it on the view. Padding
 * follows the shadow delegate's compat-padding flag and the accessibility bounds check, and is
 * recomputed after each elevation change and each compat-shadow change. Drawable state, ripple
 * colour, drawable jumps and rotation updates are no-ops.
 */
package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.shadow.ShadowViewDelegate;

public class PreLollipopFabImpl extends FabImpl {
    public PreLollipopFabImpl(
            FloatingActionButton view, ShadowViewDelegate shadowConfig) {
        super(view, shadowConfig);
    }

    @Override
    public float getElevation() {
        return view.getElevation();
    }

    @Override
    public void onDrawableStateChanged(int[] states) {}

    @Override
    public void setRippleColor(ColorStateList tint) {}

    @Override
    public boolean shouldAddPadding() {
        // Padding is needed when compat padding is on, or when bounds are not expanded for
        // accessibility; getPadding makes the same two checks in the same order.
        return shadowViewDelegate.isCompatPaddingEnabled() || !shouldExpandBoundsForA11y();
    }

    @Override
    public void jumpDrawableToCurrentState() {}

    @Override
    public void updateFromViewRotation() {}

    @Override
    public void onElevationsChanged(float elevation, float hoveredFocusedElevation, float pressedElevation) {
        StateListAnimator elevationAnimator = new StateListAnimator();

        // A StateListAnimator runs the first entry whose state set matches, so pressed must come
        // before the hover and focus entries, and the plain enabled entry and the empty catch-all
        // must come last.
        elevationAnimator.addState(
                PRESSED_ENABLED_STATE_SET, createShadowAnimator(elevation, pressedElevation));

        elevationAnimator.addState(
                HOVERED_FOCUSED_ENABLED_STATE_SET, createShadowAnimator(elevation, hoveredFocusedElevation));

        elevationAnimator.addState(
                FOCUSED_ENABLED_STATE_SET, createShadowAnimator(elevation, hoveredFocusedElevation));

        elevationAnimator.addState(
                HOVERED_ENABLED_STATE_SET, createShadowAnimator(elevation, hoveredFocusedElevation));

        AnimatorSet set = new AnimatorSet();

        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0));

        // On API 24 and lower, an extra 100 ms step animates translationZ from its current value
        // to that same value before it drops to 0, so leaving a pressed or focused state takes 200
        // ms instead of 100.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            animators.add(
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, view.getTranslationZ())
                            .setDuration(100));
        }

        animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0f).setDuration(100));

        set.playSequentially(animators.toArray(new Animator[0]));
        set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
        elevationAnimator.addState(ENABLED_STATE_SET, set);

        // The empty set matches any state, so a disabled button falls back to zero elevation and
        // zero translationZ.
        elevationAnimator.addState(EMPTY_STATE_SET, createShadowAnimator(0f, 0f));

        view.setStateListAnimator(elevationAnimator);

        if (shouldAddPadding()) {
            updatePadding();
        }
    }

    @Override
    public void onCompatShadowChanged() {
        updatePadding();
    }

    @Override
    public void getPadding(Rect rect) {
        if (shadowViewDelegate.isCompatPaddingEnabled()) {
            super.getPadding(rect);
        } else if (!shouldExpandBoundsForA11y()) {
            int padding = (0 - getSizeDimension()) / 2;
            rect.set(padding, padding, padding, padding);
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    /**
     * The second argument is the translationZ target, not an elevation: elevation jumps to the
     * first value with zero duration while translationZ animates over 100 ms alongside it.
     */
    public final Animator createShadowAnimator(float elevation, float hoveredFocused) {
        AnimatorSet set = new AnimatorSet();
        set.play(
                ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0))
                .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, hoveredFocused).setDuration(100));
        set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
        return set;
    }
}
