/*
 * Abstract data binding of the save and share dialog. It holds the dialog's views for an
 * implementing subclass, plus three plain fields for the variables. FileMenuTest fills these views
 * through their ids and then presses the dialog's button.
 */
package ui.binding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** Binding of the save and share dialog (layout pen_options): painting name, contest flag and file format. */
public abstract class OptionsBinding extends ViewDataBinding {
    /** Export as a painting (JPEG on the background) or as the bare picture (PNG). */
    public final RadioButton paintingButton;
    public final RadioButton pictureButton;
    public final TextView formatLabel;
    /**
     * The name is typed into this edit text, which sits inside inputLayout; the test reaches it
     * through the layout's getEditText.
     */
    public final TextInputEditText editText;
    public final TextInputLayout inputLayout;
    public final TextView labelView;
    /**
     * In the test's confirm helper, a click toggles this view, and that is how the contest choice
     * changes.
     */
    public final CheckedTextView checkedTextView;
    public final RadioGroup formatGroup;

    /** Variable 9: whether the contest can be entered. */
    public boolean enabled;
    /** Variable 8: the proposed painting name. */
    public String text;
    /** Variable 7: whether the painting is submitted to the contest. */
    public boolean checked;

    protected OptionsBinding(Object component, View root, int localFieldCount, RadioButton paintingButton,
                             RadioButton pictureButton, TextView formatLabel, TextInputEditText editText,
                             TextInputLayout inputLayout, TextView labelView, CheckedTextView checkedTextView,
                             RadioGroup formatGroup) {
        super(component, root, localFieldCount);
        this.paintingButton = paintingButton;
        this.pictureButton = pictureButton;
        this.formatLabel = formatLabel;
        this.editText = editText;
        this.inputLayout = inputLayout;
        this.labelView = labelView;
        this.checkedTextView = checkedTextView;
        this.formatGroup = formatGroup;
    }
}
