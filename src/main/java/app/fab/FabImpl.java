/*
 * A base for floating action button implementations. Subclasses supply the elevation,
 * drawable-state and ripple handling, while this class derives the shadow padding from the
 * elevation and the button's pixel size. updatePadding fills a reused Rect through getPadding and
 * passes the four insets to the ShadowViewDelegate, so it has to run again whenever the elevation,
 * the size or the touch-target rule changes. Sizes come from the material design dimension
 * resources, read through the button's resources.
 */
package app.fab;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Rect;

import com.google.android.material.R;
import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shadow.ShadowViewDelegate;

/**
 * Elevation and padding handling of a floating action button (the material library keeps its own
 * base of this package-private): holds the button, its shadow delegate and the last seen rotation.
 */
public abstract class FabImpl {
    /**
     * The interpolator for elevation animations, taken from the material animation utilities.
     */
    public static final TimeInterpolator ELEVATION_ANIM_INTERPOLATOR = AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR;
    /** Top and bottom shadow padding is this many times the side padding. */
    public static final float SHADOW_MULTIPLIER = 1.5f;

    /**
     * State sets for subclasses to match drawable states against, from the most specific
     * pressed-and-enabled down to EMPTY_STATE_SET, which, being an empty array, matches any state.
     */
    public static final int[] PRESSED_ENABLED_STATE_SET = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] HOVERED_FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] HOVERED_ENABLED_STATE_SET = {android.R.attr.state_hovered, android.R.attr.state_enabled};
    public static final int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};
    public static final int[] EMPTY_STATE_SET = new int[0];

    public final FloatingActionButton view;
    public final ShadowViewDelegate shadowViewDelegate;
    /** The view rotation last handed on to updateFromViewRotation(). */
    public float rotation;
    /**
     * Every updatePadding call reuses this Rect instead of allocating a new one.
     */
    private final Rect tmpRect = new Rect();

    public FabImpl(FloatingActionButton view, ShadowViewDelegate shadowViewDelegate) {
        this.view = view;
        this.shadowViewDelegate = shadowViewDelegate;
    }

    public abstract float getElevation();

    public abstract void onDrawableStateChanged(int[] state);

    public abstract void setRippleColor(ColorStateList rippleColor);

    public abstract boolean shouldAddPadding();

    public abstract void jumpDrawableToCurrentState();

    public abstract void updateFromViewRotation();

    public abstract void onElevationsChanged(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ);

    public abstract void onCompatShadowChanged();

    /**
     * Shadow padding: the elevation on the sides and 1.5 times it at top and bottom, at least enough
     * to reach the minimum touch target when the button must.
     */
    public void getPadding(Rect rect) {
        // Half the shortfall goes on each side: a 48px touch target and a 40px button give 4px.
        int minPadding = view.shouldEnsureMinTouchTargetSize() ? (getMinTouchTargetSize() - getSizeDimension()) / 2 : 0;
        // The elevation is rounded up: 2.2px of elevation gives 3px at the sides and ceil(3.3) =
        // 4px at top and bottom, unless minPadding is larger.
        int hPadding = Math.max(minPadding, (int) Math.ceil(getElevation()));
        int vPadding = Math.max(minPadding, (int) Math.ceil(getElevation() * SHADOW_MULTIPLIER));
        rect.set(hPadding, vPadding, hPadding, vPadding);
    }

    /**
     * False only when the button must reach the minimum touch target and is smaller than it.
     */
    public boolean shouldExpandBoundsForA11y() {
        return !view.shouldEnsureMinTouchTargetSize() || getSizeDimension() >= getMinTouchTargetSize();
    }

    /**
     * Recomputes the padding and hands it to the shadow delegate.
     */
    public final void updatePadding() {
        Rect rect = tmpRect;
        getPadding(rect);
        shadowViewDelegate.setShadowPadding(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * The button's size in pixels: its custom size if set, else the mini or normal size (auto picks
     * mini on screens whose larger side is under 470dp).
     */
    public int getSizeDimension() {
        // A custom size bypasses the size mode and is used as stored, in pixels.
        if (view.getCustomSize() != FloatingActionButton.NO_CUSTOM_SIZE) {
            return view.getCustomSize();
        }
        int size = view.getSize();
        if (size == FloatingActionButton.SIZE_AUTO) {
            Configuration config = view.getResources().getConfiguration();
            // The screen matters only for SIZE_AUTO. A 360x640dp screen has 640 as its larger side
            // and gets SIZE_NORMAL; only a screen under 470dp in both directions gets SIZE_MINI.
            size = Math.max(config.screenWidthDp, config.screenHeightDp) < 470 ? FloatingActionButton.SIZE_MINI : FloatingActionButton.SIZE_NORMAL;
        }
        // Any size other than SIZE_MINI, including a value that is none of the constants, falls
        // back to the normal dimension.
        return view.getResources().getDimensionPixelSize(size == FloatingActionButton.SIZE_MINI ? R.dimen.design_fab_size_mini : R.dimen.design_fab_size_normal);
    }

    public int getMinTouchTargetSize() {
        // Both getPadding and shouldExpandBoundsForA11y compare the button against this size.
        return view.getResources().getDimensionPixelSize(R.dimen.mtrl_fab_min_touch_target);
    }
}
