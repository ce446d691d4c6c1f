package app.handlers;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.databinding.ViewDataBinding;

import com.fenlelix.waterpaint.MainActivity;
import com.fenlelix.waterpaint.WaterPaint;
import ui.binding.SettingsPanel;

/**
 * Multi-target click dispatcher. {@code kind} picks the callback body:
 *
 * <ul>
 *   <li>0 — dismiss the activity's style popup.</li>
 *   <li>1 — {@link SettingsPanel#select} with {@code false}.</li>
 *   <li>other — flip the CheckedTextView, push the state into the binding
 *       and write the contest-submit flag to prefs.</li>
 * </ul>
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Chooses which cast of target applies, so target must be a MainActivity for 0 and a
     * SettingsPanel for 1.
     */
    public final int kind;
    public final Object target;

    /**
     * The target comes first and the kind second, unlike the field order.
     */
    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((MainActivity) target).stylePopup.dismiss();
                return;
            case 1:
                ((SettingsPanel) target).select(false);
                return;
            default:
                // In the default branch the clicked view itself must be a CheckedTextView and
                // target a ViewDataBinding.
                CheckedTextView checkedView = (CheckedTextView) view;
                checkedView.toggle();
                // Read after toggle(), so the binding and prefs both get the new state.
                boolean checked = checkedView.isChecked();
                ((ViewDataBinding) target).setVariable(7, checked);
                WaterPaint.sPref.edit().putBoolean("is_submit_to_contest", checked).apply();
                return;
        }
    }
}
