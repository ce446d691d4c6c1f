// Stand-in for the data-binding runtime: inflates a layout and makes its binding through the app's mapper.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        // This stub binds just one root, whereas the library binds every root that attaching adds
        // (a merge layout can add several).
        int childCount = attachToParent ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Attached, inflate returns the parent; the layout's root is the child it added.
        return (T) sMapper.getDataBinder(null, attachToParent ? parent.getChildAt(childCount) : view, layoutId);
    }
}
