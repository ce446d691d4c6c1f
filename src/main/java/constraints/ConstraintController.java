package constraints;

import java.util.ArrayList;
import java.util.List;

import androidx.work.impl.constraints.WorkConstraintsTracker;
import androidx.work.impl.constraints.controllers.ConstraintController.OnConstraintUpdatedCallback;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

/**
 * Keeps the ids of work specs that depend on one constraint. It reports whether they are met or
 * unmet to a WorkConstraintsTracker listener.
 */
public abstract class ConstraintController<T> implements androidx.work.impl.constraints.ConstraintListener<T> {
    public T currentValue;
    public OnConstraintUpdatedCallback listener;
    public final List<String> workSpecIds = new ArrayList<>();
    public ConstraintTracker<T> tracker;

    public interface ConstraintListener {
    }

    public abstract boolean matchesConstraint(WorkSpec workSpec);

    /**
     * Returns true when the value means the constraint is not met.
     */
    public abstract boolean invert(T value);

    public ConstraintController(ConstraintTracker<T> tracker) {
        this.tracker = tracker;
    }

    @Override // androidx.work.impl.constraints.ConstraintListener
    public void onConstraintChanged(T newValue) {
        currentValue = newValue;
        notifyListener(listener, currentValue);
    }

    public void updateConstraints(Iterable<WorkSpec> workSpecs) {
        // Rebuilds the id list from scratch on each call, keeping only the specs that match.
        workSpecIds.clear();
        for (WorkSpec workSpec : workSpecs) {
            if (matchesConstraint(workSpec)) {
                workSpecIds.add(workSpec.id);
            }
        }
        // With no matching specs, the tracker is not needed, so this controller stops listening.
        if (workSpecIds.isEmpty()) {
            tracker.removeListener(this);
        } else {
            ConstraintTracker<T> tracker = this.tracker;
            // addListener() skips a controller that is already registered, so the state is not
            // delivered twice. The first listener reads the initial state and starts tracking.
            // The tracker seeds currentValue through onConstraintChanged before the notify below runs.
            tracker.addListener(this);
        }
        // Also runs when the listener was already registered, using the last known value.
        notifyListener(listener, currentValue);
    }

    public final void notifyListener(OnConstraintUpdatedCallback listener, T currentValue) {
        // Nothing is reported when there are no ids or no listener.
        if (!workSpecIds.isEmpty() && listener != null) {
            // An unknown (null) value counts as unmet for every tracked id.
            if (currentValue == null || invert(currentValue)) {
                List<String> workSpecIds = this.workSpecIds;
                // The listener is cast to WorkConstraintsTracker, so any other implementation
                // throws ClassCastException here.
                WorkConstraintsTracker constraintsTracker = (WorkConstraintsTracker) listener;
                // Under the tracker's lock, passes all ids to its callback (if any) as not met.
                constraintsTracker.onConstraintNotMet(workSpecIds);
                return;
            }
            List<String> workSpecIds2 = this.workSpecIds;
            WorkConstraintsTracker constraintsTracker2 = (WorkConstraintsTracker) listener;
            // Each id is checked against all of the tracker's constraints, so only fully satisfied
            // ids are reported as met to its callback.
            constraintsTracker2.onConstraintMet(workSpecIds2);
        }
    }
}
