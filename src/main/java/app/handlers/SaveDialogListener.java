/*
 * Handles the confirm button of a save dialog. It records on the activity whether JPEG export was
 * chosen, and stores the contest flag and painting name in preferences when a checkbox was
 * supplied. It then runs the callback and closes the dialog.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.CheckedTextView;
import android.widget.RadioGroup;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.fenlelix.waterpaint.MainActivity;
import com.fenlelix.waterpaint.WaterPaint;
import com.fenlelix.waterpaint.pen.R;

public final class SaveDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final ViewDataBinding binding;
    public final CheckedTextView checkbox;
    public final TextInputLayout inputLayout;
    public final Action callback;

    public SaveDialogListener(MainActivity activity, ViewDataBinding binding, CheckedTextView checkbox, TextInputLayout inputLayout, Action callback) {
        this.activity = activity;
        this.binding = binding;
        this.checkbox = checkbox;
        this.inputLayout = inputLayout;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity act = activity;
        ViewDataBinding parent = binding;
        CheckedTextView checkbox = this.checkbox;
        TextInputLayout inputLayout = this.inputLayout;
        Action resetter = callback;
        RadioGroup group = parent.getRoot().findViewById(R.id.ksad_reward_follow_end_btn_close);
        // Any other choice, including no button checked, means not JPEG.
        act.exportAsJpeg = group.getCheckedRadioButtonId() == com.kwad.sdk.R.id.btn_change;
        // Without a checkbox the preferences stay untouched; with one, inputLayout must hold an
        // edit text. apply writes in the background.
        if (checkbox != null) {
            WaterPaint.sPref.edit()
                    .putBoolean("is_submit_to_contest", checkbox.isChecked())
                    .putString("painting_name", inputLayout.getEditText().getText().toString())
                    .apply();
        }
        // The callback runs before the dialog is cancelled and already sees the export choice.
        resetter.execute();
        dialog.cancel();
    }
}
