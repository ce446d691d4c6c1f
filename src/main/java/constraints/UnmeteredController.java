/*
 * Blocks work that needs an unmetered network until the network-state tracker reports a connected,
 * unmetered network.
 */
package constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.constraints.trackers.Trackers;

import androidx.work.NetworkType;

import androidx.work.impl.constraints.NetworkState;

public class UnmeteredController extends ConstraintController {
    public UnmeteredController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override // constraints.ConstraintController
    public boolean matchesConstraint(WorkSpec workSpec) {
        NetworkType networkType = workSpec.constraints.getRequiredNetworkType();
        // TEMPORARILY_UNMETERED work is matched here only from API 30, so on older releases this
        // controller does not take it.
        return networkType == NetworkType.UNMETERED || (Build.VERSION.SDK_INT >= 30 && networkType == NetworkType.TEMPORARILY_UNMETERED);
    }

    @Override // constraints.ConstraintController
    public boolean invert(Object o) {
        NetworkState value = (NetworkState) o;
        // Unlike the metered controller, this check reads the metered flag on every API level.
        return !value.isConnected() || value.isMetered();
    }
}
