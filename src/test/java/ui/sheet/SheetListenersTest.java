/*
 * Calls three bottom-sheet helpers directly on a bare View and a BottomSheetBehavior, with no
 * layout pass. SheetAnimatorListener must copy the animator's progress into the sheet's
 * MaterialShapeDrawable interpolation. SheetAccessibilityAction must move the behavior to its
 * state. SheetSettleListener must raise the peek height to the bottom gesture inset only when it
 * is built with true.
 */
package ui.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE)
public class SheetListenersTest {
    @Test
    public void listenersDriveStateShapeAndPeekHeight() {
        View sheet = new View(RuntimeEnvironment.getApplication());
        MaterialShapeDrawable shape = new MaterialShapeDrawable();
        sheet.setBackground(shape);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // A null interpolator makes the animator linear, so the animated value equals the fraction
        // 0.25 set on the next line.
        animator.setInterpolator(null);
        animator.setCurrentFraction(0.25f);
        new SheetAnimatorListener(sheet).onAnimationUpdate(animator);
        assertEquals(0.25f, shape.getInterpolation(), 0f);

        BottomSheetBehavior<View> behavior = new BottomSheetBehavior<>();
        // The perform call must report true, and the behavior must already be EXPANDED right after
        // it.
        assertTrue(new SheetAccessibilityAction(behavior, BottomSheetBehavior.STATE_EXPANDED).perform(sheet, null));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());

        behavior.setPeekHeight(10);
        WindowInsetsCompat insets = WindowInsetsCompat.toWindowInsetsCompat(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.mandatorySystemGestures(), Insets.of(0, 0, 0, 40)).build());
        // When built with false, the listener leaves the peek height at 10, even though the
        // gesture inset is 40.
        new SheetSettleListener(behavior, false).onApplyWindowInsets(sheet, insets, null);
        assertEquals(10, behavior.getPeekHeight());
        // When built with true, it hands back the same insets and sets the peek height to the 40
        // px bottom gesture inset.
        assertSame(insets, new SheetSettleListener(behavior, true).onApplyWindowInsets(sheet, insets, null));
        assertEquals(40, behavior.getPeekHeight());
    }
}
