package androidx.databinding;

import android.view.View;

/**
 * Maps the app's layouts to their binding classes (generated code in a normal build).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // No layout is mapped yet: each entry returns new <Layout>Binding(bindingComponent, view) for its layout id.
        return null;
    }
}
