// Stand-in for the data-binding runtime: base class of the generated bindings (view lookup and deferred rebinding).
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

public abstract class ViewDataBinding extends BaseObservable {
    /** Tag the data-binding compiler gives a layout's root view: "layout/<name>_0". */
    private static final String LAYOUT_TAG_PREFIX = "layout/";
    /** Tag the data-binding compiler gives the N-th bound view: "binding_N". */
    private static final String BINDING_TAG_PREFIX = "binding_";

    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    private boolean mPendingRebind;
    private final Runnable mRebindRunnable = () -> {
        synchronized (this) {
            mPendingRebind = false;
        }
        executePendingBindings();
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = (DataBindingComponent) bindingComponent;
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
        mRoot.post(mRebindRunnable);
    }

    /**
     * Walks the view tree under {@code root} and returns its bound views by index: the root tagged "layout/..." is
     * 0, a view tagged "binding_N" is N, a view whose id is in {@code viewsWithIds} goes to the mapped index, and an
     * included layout's root gets the binding made for it.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
                                    IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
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
        if (!(view instanceof ViewGroup group)) {
            return;
        }
        // Layouts included directly under a tagged view, by name.
        String[] included = includes != null && tagIndex >= 0 ? includes.layouts[tagIndex] : null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            String childTag = child.getTag() instanceof String s && s.startsWith(LAYOUT_TAG_PREFIX) ? s : null;
            int k = included == null || childTag == null ? -1 : Arrays.asList(included)
                    .indexOf(childTag.substring(LAYOUT_TAG_PREFIX.length()).replaceFirst("_0$", ""));
            if (k >= 0) {
                bindings[includes.indexes[tagIndex][k]] =
                        DataBindingUtil.bind(bindingComponent, child, includes.layoutIds[tagIndex][k]);
            } else {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    /** The layouts included under each tagged view: their names, binding indexes and layout ids. */
    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
