/*
 * Click listener that dismisses the activity's dialog, but only when one exists and is showing, so
 * a click with no open dialog does nothing.
 */
package app.handlers;

import android.view.View;

import com.fenlelix.waterpaint.NewSettingActivity;

public class DismissDialogListener implements View.OnClickListener {

    public final NewSettingActivity activity;

    public DismissDialogListener(NewSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
    }
}
