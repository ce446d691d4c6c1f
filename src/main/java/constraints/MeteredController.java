/*
 * Blocks work that needs a metered network unless the network-state tracker reports a connected,
 * metered network. Work is matched by its required network type METERED.
 */
package constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.constraints.trackers.Trackers;

import androidx.work.Logger;
import androidx.work.NetworkType;

import androidx.work.impl.constraints.NetworkState;

public class MeteredController extends ConstraintController {
    /**
     * Log tag for the fallback message on releases before API 26.
     */
    public static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public MeteredController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override // constraints.ConstraintController
    public boolean matchesConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override // constraints.ConstraintController
    public boolean invert(Object o) {
        NetworkState value = (NetworkState) o;
        // From API 26 the metered flag is checked in addition to the connection.
        if (Build.VERSION.SDK_INT >= 26) {
            return !value.isConnected() || !value.isMetered();
        }
        // Before API 26 the metered flag is not consulted, so any connected network satisfies the
        // constraint, and each evaluation logs this.
        Logger.get().debug(TAG, "Metered network constraint is not supported before API 26, only checking for connected state.");
        return !value.isConnected();
    }
}
