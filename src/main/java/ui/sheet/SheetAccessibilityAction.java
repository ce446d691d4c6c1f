/*
 * Accessibility command that moves a bottom sheet to the state fixed at construction, and always
 * reports the action as handled by returning true.
 */
package ui.sheet;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetAccessibilityAction implements AccessibilityViewCommand {
    public final BottomSheetBehavior<?> sheet;
    public final int state;

    public SheetAccessibilityAction(BottomSheetBehavior<?> sheet, int state) {
        this.sheet = sheet;
        this.state = state;
    }

    @Override
    public boolean perform(View child, AccessibilityViewCommand.CommandArguments arguments) {
        sheet.setState(state);
        return true;
    }
}
