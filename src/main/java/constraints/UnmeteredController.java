package constraints;

import android.content.Context;
import android.os.Build;

import model.WorkSpec;

import taskexecutor.TaskExecutor;

import trackers.Trackers;

import work.NetworkType;

import workconstraints.NetworkState;

public class UnmeteredController extends ConstraintController {
    public UnmeteredController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).networkStateTracker);
    }

    @Override // constraints.ConstraintController
    public boolean matchesConstraint(WorkSpec workSpec) {
        NetworkType networkType = workSpec.constraints.requiredNetworkType;
        // TEMPORARILY_UNMETERED is matched only on API 30+. Below that, specs asking for it are
        // not matched by this controller.
        return networkType == NetworkType.UNMETERED || (Build.VERSION.SDK_INT >= 30 && networkType == NetworkType.TEMPORARILY_UNMETERED);
    }

    @Override // constraints.ConstraintController
    public boolean invert(Object o) {
        NetworkState value = (NetworkState) o;
        // Unmet when disconnected or when the network reports itself as metered.
        return !value.isConnected || value.isMetered;
    }
}
