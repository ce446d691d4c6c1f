/*
 * Picks the ViewDataBinding subclass for an inflated layout. It compares layoutId against five
 * layout resource ids in turn and constructs the matching binding on the view. Any other id yields
 * null, so a layout not listed here gets no binding object from this mapper.
 */
package androidx.databinding;

import android.view.View;

import com.kwad.sdk.R;

import databinding.KsadNotificationDownloadProgressWithoutControlBinding;
import ui.binding.DownloadNameBinding;
import ui.binding.ImageRatioBinding;
import ui.binding.PenOptionsBinding;
import ui.binding.TitleBinding;

/**
 * Maps the app's layouts to their binding classes (generated code in a normal build).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.image_ratio) {
            return new ImageRatioBinding(bindingComponent, view);
        } else if (layoutId == R.layout.pen_options) {
            return new PenOptionsBinding(bindingComponent, view);
        } else if (layoutId == R.layout.ksad_notification_download_progress_without_control) {
            return new KsadNotificationDownloadProgressWithoutControlBinding(bindingComponent, view);
        } else if (layoutId == R.layout.settings_item) {
            return new TitleBinding(bindingComponent, view);
        } else if (layoutId == R.layout.settings_save_dialog) {
            return new DownloadNameBinding(bindingComponent, view);
        }
        return null;
    }
}
