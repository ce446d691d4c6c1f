package ui.sheet;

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
}
