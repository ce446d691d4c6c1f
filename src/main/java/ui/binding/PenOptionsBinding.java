/*
 * Data binding for a label, a text input and a checkable item whose state follows two boolean
 * flags. setVariable stores enabled, text or checked and sets bit 0x1, 0x2 or 0x4; the constructor
 * sets 0x8 for the first pass. executeBindings takes and clears the bits and derives the
 * visibilities from enabled and checked. It then writes only the views whose inputs changed.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import adapters.TextBindingAdapter;

public class PenOptionsBinding extends OptionsBinding {

    /**
     * Maps four layout ids to binding slots 5 to 8. The constructor reads them as the radio group,
     * a TextView and the two radio buttons.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    public long mDirtyFlags = -1L;


    static {
        viewIdMap.put(com.fenlelix.waterpaint.pen.R.id.ksad_reward_follow_end_btn_close, 5);
        viewIdMap.put(com.kwad.sdk.R.id.floating, 6);
        viewIdMap.put(com.kwad.sdk.R.id.btn_change, 7);
        viewIdMap.put(com.kwad.sdk.R.id.btn_close, 8);
    }

    public PenOptionsBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 9, null, viewIdMap));
    }

    private PenOptionsBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (RadioButton) bindings[7], (RadioButton) bindings[8], (TextView) bindings[6],
                (TextInputEditText) bindings[4], (TextInputLayout) bindings[3], (TextView) bindings[2],
                (CheckedTextView) bindings[1], (RadioGroup) bindings[5]);

        ((LinearLayout) bindings[0]).setTag(null);
        editText.setTag(null);
        inputLayout.setTag(null);
        labelView.setTag(null);
        checkedTextView.setTag(null);

        view.setTag(com.kwad.sdk.R.id.constraint, this);
        // Keeps only the first-pass bit, replacing the all-ones start value.
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }

        requestRebind();
    }


    @Override
    public void executeBindings() {

        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Inputs are copied into locals once, so every view written in this pass sees the same
        // values.
        int enabledFlag = enabled ? 1 : 0;
        String nameText = text;
        boolean contestChecked = checked;

        int labelVisibility = 0;
        int inputVisibility = 0;

        int enabledAndChecked = 0;

        if ((dirtyFlags & 0x8L) != 0) {
            dirtyFlags |= 0x2000L;
        }


        // Mask 0x9 covers enabled and the first pass. The label is shown only while enabled is
        // false.
        if ((dirtyFlags & 0x9L) != 0) {

            boolean notEnabled = enabledFlag == 0;

            if ((dirtyFlags & 0x9L) != 0) {
                if (notEnabled) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= 0x40L;
            }

            labelVisibility = notEnabled ? View.VISIBLE : View.GONE;

        }

        // Mask 0xd covers enabled, checked and the first pass, because the derived value depends
        // on both flags.
        if ((dirtyFlags & 0xdL) != 0) {

            if ((dirtyFlags & 0xdL) != 0) {
                if (contestChecked) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }


            // checked only when both flags are set
            enabledAndChecked = contestChecked ? enabledFlag : 0;

            if ((dirtyFlags & 0xdL) != 0) {
                if (enabledAndChecked != 0) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                dirtyFlags |= 0x10L;
            }

            // For example, enabled true with checked false gives 0, so the input layout is hidden
            // and the item is unchecked. Only true with true shows it.
            inputVisibility = enabledAndChecked != 0 ? View.VISIBLE : View.GONE;

        }


        // Mask 0xa covers text and the first pass.
        if ((dirtyFlags & 0xaL) != 0) {

            TextBindingAdapter.setText(this.editText, nameText);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.inputLayout.setVisibility(inputVisibility);
            // setChecked and setEnabled sit in separate blocks. A change to checked alone leaves
            // the enabled state as it was.
            this.checkedTextView.setChecked(enabledAndChecked != 0);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.labelView.setVisibility(labelVisibility);
            this.checkedTextView.setEnabled(enabledFlag != 0);
        }
        // On the first pass the checkable item is hidden, and no later pass sets its visibility
        // again.
        if ((dirtyFlags & 0x8L) != 0) {

            this.checkedTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 7, 8 and 9 are accepted. The Boolean casts unbox, so null throws for enabled or
        // checked, while text may be null.
        if (9 == variableId) {
            this.enabled = (Boolean) variable;
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(9);
            requestRebind();
        } else if (8 == variableId) {
            this.text = (String) variable;
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(8);
            requestRebind();
        } else if (7 == variableId) {
            this.checked = (Boolean) variable;
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(7);
            requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

}
