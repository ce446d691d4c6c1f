/*
 * Gates work on a boolean battery-not-low or storage-not-low reading, with an integer mode fixed
 * at construction choosing the tracker and the matching rule. The base controller reports its
 * matching work as not met whenever invert, through negate, turns a false reading into true.
 */
package constraints;

import android.content.Context;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.constraints.trackers.Trackers;

public class InvertedController extends ConstraintController {
    public final int mode;

    public InvertedController(Context context, TaskExecutor taskExecutor, int mode) {
        // Mode 1 selects the storage-not-low tracker, and every other mode value selects the
        // battery-not-low tracker.
        super(mode != 1 ? Trackers.getInstance(context, taskExecutor).getBatteryNotLowTracker() : Trackers.getInstance(context, taskExecutor).getStorageNotLowTracker());
        this.mode = mode;
    }

    @Override // constraints.ConstraintController
    public boolean matchesConstraint(WorkSpec workSpec) {
        // Mode 0 matches work that requires battery not low, and any other value matches work that
        // requires storage not low.
        switch (this.mode) {
            case 0:
                return workSpec.constraints.requiresBatteryNotLow();
            default:
                return workSpec.constraints.requiresStorageNotLow();
        }
    }

    @Override // constraints.ConstraintController
    public boolean invert(Object value) {
        switch (this.mode) {
            case 0:
                return negate((Boolean) value);
            default:
                return negate((Boolean) value);
        }
    }

    /**
     * Returns the logical negation of the reading, so a false "not low" value means the constraint
     * is unmet. The mode switch only unboxes the value and does not change the result.
     */
    public boolean negate(Boolean value) {
        boolean z = false;
        switch (this.mode) {
            case 0:
                boolean z2 = value;
                break;
            default:
                boolean z3 = value.booleanValue();
                break;
        }
        if (!value.booleanValue()) {
            z = true;
        }
        return z;
    }
}
