/*
 * Data binding that shows one hint string in a TextView inside a ScrollView. setVariable stores
 * the hint and sets dirty bit 0x1, and the constructor sets bit 0x2 to force a first pass.
 * executeBindings takes and clears the bits under the lock, then writes the text if either bit was
 * set.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import adapters.TextBindingAdapter;

public class DownloadNameBinding extends ContentBinding {

    /**
     * Maps the layout id to binding slot 3, which the constructor reads as the ScrollView.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    public long dirtyFlags = -1L;


    static {
        viewIdMap.put(com.kwad.sdk.R.id.ksad_download_name, 3);
    }

    public DownloadNameBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, null, viewIdMap));
    }

    private DownloadNameBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (TextView) bindings[2], (ScrollView) bindings[3]);

        hintView.setTag(null);
        ((FrameLayout) bindings[0]).setTag(null);
        ((LinearLayout) bindings[1]).setTag(null);

        view.setTag(com.kwad.sdk.R.id.constraint, this);
        synchronized (this) {
            // Replaces the all-ones start value so that only the first-pass bit remains before
            // requestRebind schedules the first pass.
            dirtyFlags = 0x2L;
        }

        requestRebind();
    }

    @Override
    public void executeBindings() {

        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Mask 0x3 means the text is written when the hint has changed or on the first pass.
        if ((dirtyFlags & 0x3L) != 0) {
            TextBindingAdapter.setText(hintView, hint);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 1 is accepted; any other id returns false and leaves the flags untouched. A
        // non-String value for id 1 fails in the cast.
        if (1 == variableId) {
            this.hint = (String) variable;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(1);
            requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

}
