package ui.sheet;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.ViewUtils;

/**
 * Window insets listener bound to a bottom sheet behavior and a flag.
 */
public class SheetSettleListener implements ViewUtils.OnApplyWindowInsetsListener {
    public final BottomSheetBehavior<?> sheet;
    public final boolean shouldExpand;

    /**
     * Both fields are final, so each listener stays bound to one behavior and one flag.
     */
    public SheetSettleListener(BottomSheetBehavior<?> sheet, boolean shouldExpand) {
        this.sheet = sheet;
        this.shouldExpand = shouldExpand;
    }

    /**
     * With the flag set, expands the peek height to at least the bottom gesture inset so the sheet
     * can still be dragged; the insets are passed on unchanged.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        if (shouldExpand) {
            int gestureInsetBottom = insets.getMandatorySystemGestureInsets().bottom;
            if (sheet.getPeekHeight() < gestureInsetBottom) {
                sheet.setPeekHeight(gestureInsetBottom, false);
            }
        }
        return insets;
    }
}
