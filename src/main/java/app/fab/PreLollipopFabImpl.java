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
import com.google.android.material.floatingactionbutton.d_2;

import java.util.ArrayList;
import java.util.List;

import shadow.ShadowConfig;

public class PreLollipopFabImpl extends d_2 {
    public PreLollipopFabImpl(
            FloatingActionButton view, ShadowConfig shadowConfig) {
        super(view, shadowConfig);
    }

    @Override
    public float c() {
        return s.getElevation();
    }

    @Override
    public void i(int[] states) {}

    @Override
    public void n(ColorStateList tint) {}

    @Override
    public boolean o() {
        return ((FloatingActionButton.b_2) t).this$0.m || !q();
    }

    @Override
    public void g() {}

    @Override
    public void r() {}

    @Override
    public void j(float elevation, float hoveredFocusedElevation, float pressedElevation) {
        StateListAnimator elevationAnimator = new StateListAnimator();

        // A StateListAnimator plays the first added state set that matches the view's state, so
        // the order of these addState calls decides which animator wins.
        elevationAnimator.addState(
                d_2.y, createShadowAnimator(elevation, pressedElevation));

        elevationAnimator.addState(
                d_2.z, createShadowAnimator(elevation, hoveredFocusedElevation));

        elevationAnimator.addState(
                d_2.A, createShadowAnimator(elevation, hoveredFocusedElevation));

        elevationAnimator.addState(
                d_2.B, createShadowAnimator(elevation, hoveredFocusedElevation));

        AnimatorSet set = new AnimatorSet();

        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(s, "elevation", elevation).setDuration(0));

        // Through API 24 the sequence first holds translationZ at its current value for 100 ms,
        // which delays the drop to 0 by that long.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            animators.add(
                    ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, s.getTranslationZ())
                            .setDuration(100));
        }

        animators.add(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, 0f).setDuration(100));

        set.playSequentially(animators.toArray(new Animator[0]));
        set.setInterpolator(d_2.x);
        elevationAnimator.addState(d_2.C, set);

        elevationAnimator.addState(d_2.D, createShadowAnimator(0f, 0f));

        s.setStateListAnimator(elevationAnimator);

        if (o()) {
            s();
            throw null;
        }
    }

    @Override
    public void h() {
        s();
        throw null;
    }

    @Override
    public void d(Rect rect) {
        if (((FloatingActionButton.b_2) t).this$0.m) {
            super.d(rect);
        } else if (!q()) {
            // The size is subtracted from zero, so a size of 56 gives -28 on all four sides.
            int padding = (0 - s.getSizeDimension()) / 2;
            rect.set(padding, padding, padding, padding);
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    /**
     * Elevation is set at once (duration 0) while translationZ animates to the given value over
     * 100 ms; both start together.
     */
    public final Animator createShadowAnimator(float elevation, float hoveredFocused) {
        AnimatorSet set = new AnimatorSet();
        set.play(
                ObjectAnimator.ofFloat(s, "elevation", elevation).setDuration(0))
                .with(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, hoveredFocused).setDuration(100));
        set.setInterpolator(d_2.x);
        return set;
    }
}
