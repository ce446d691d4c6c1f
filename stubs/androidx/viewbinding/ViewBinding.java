// Stand-in for androidx.viewbinding (not served): the interface powermenu's menus are built on.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
