/*
 * Blocks work that needs a not-roaming network until the network-state tracker reports a connected
 * network that is not roaming, with the same rule on every API level.
 */
package constraints;

import android.content.Context;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.constraints.trackers.Trackers;

import androidx.work.Logger;
import androidx.work.NetworkType;

import androidx.work.impl.constraints.NetworkState;

public class NotRoamingController extends ConstraintController {
    static {
        Logger.tagWithPrefix("NetworkNotRoamingCtrlr");
    }

    public NotRoamingController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override // constraints.ConstraintController
    public boolean matchesConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override // constraints.ConstraintController
    public boolean invert(Object o) {
        NetworkState value = (NetworkState) o;
        // Unmet when disconnected or when the connection is roaming. When invert returns true, the
        // base controller reports the matching work as not met.
        return !value.isConnected() || !value.isNotRoaming();
    }
}
