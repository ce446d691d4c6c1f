package constraints;

import android.content.Context;

import model.WorkSpec;

import taskexecutor.TaskExecutor;

import trackers.Trackers;

import work.Logger;
import work.NetworkType;

import workconstraints.NetworkState;

public class NotRoamingController extends ConstraintController {
    static {
        Logger.tagWithPrefix("NetworkNotRoamingCtrlr");
    }

    public NotRoamingController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).networkStateTracker);
    }

    @Override // constraints.ConstraintController
    public boolean matchesConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == NetworkType.NOT_ROAMING;
    }

    @Override // constraints.ConstraintController
    public boolean invert(Object o) {
        NetworkState value = (NetworkState) o;
        // Unmet when disconnected or roaming. The same check applies on every API level.
        return !value.isConnected || !value.isNotRoaming;
    }
}
