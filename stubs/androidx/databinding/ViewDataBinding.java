// Stand-in for the data-binding runtime: base class of the generated bindings (view lookup and deferred rebinding).
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding extends BaseObservable {
    /** Tag the data-binding compiler gives a layout's root view: "layout/<name>_0". */
    private static final String LAYOUT_TAG_PREFIX = "layout/";
    /** Tag the data-binding compiler gives the N-th bound view: "binding_N". */
    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View mRoot;
    private boolean mPendingRebind;
    private final Runnable mRebindRunnable = () -> {
        synchronized (this) {
            mPendingRebind = false;
        }
        executePendingBindings();
    };

    /**
     * This stub ignores bindingComponent and localFieldCount, whereas the library keeps the
     * component and sizes its local field observers from the count.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /** Sets the variable with this BR id; false if the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    /** Writes the changed variables into the views. */
    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /** Runs executePendingBindings once on the UI thread (after the root is attached), however often it is asked. */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        // On current API levels, the library schedules the rebind as a Choreographer frame
        // callback, whereas this stub posts it to the root view's message queue.
        mRoot.post(mRebindRunnable);
    }

    /**
     * Walks the view tree under {@code root} and returns its bound views by index: the root tagged "layout/..." is
     * 0, a view tagged "binding_N" is N, and a view whose id is in {@code viewsWithIds} goes to the mapped index.
     * No layout here includes another, so {@code includes} is always null.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          Object includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        String tag = view.getTag() instanceof String s ? s : "";
        int tagIndex = -1;
        if (isRoot && tag.startsWith(LAYOUT_TAG_PREFIX)) {
            tagIndex = 0;
        } else if (tag.startsWith(BINDING_TAG_PREFIX)) {
            tagIndex = Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
        }
        int index = tagIndex >= 0 || viewsWithIds == null ? tagIndex : viewsWithIds.get(view.getId(), -1);
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }
}
