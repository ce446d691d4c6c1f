package constraints;

import java.util.ArrayList;
import java.util.List;

import model.WorkSpec;

import trackers.ConstraintTracker;

import work.Logger;

import workconstraints.ConstraintChangeListener;
import workconstraints.WorkConstraintsCallback;
import workconstraints.WorkConstraintsTracker;

/**
 * Keeps the ids of work specs that depend on one constraint. It reports whether they are met or
 * unmet to a WorkConstraintsTracker listener.
 */
public abstract class ConstraintController<T> implements ConstraintChangeListener<T> {
    public T currentValue;
    public ConstraintListener listener;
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

    @Override // workconstraints.ConstraintChangeListener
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
            synchronized (tracker.lock) {
                // add() returns false when this controller is already registered, so the state is
                // not delivered twice.
                if (tracker.listeners.add(this)) {
                    // The first listener reads the initial state and starts tracking
                    if (tracker.listeners.size() == 1) {
                        tracker.currentState = tracker.getInitialState();
                        Logger logger = Logger.get();
                        String tag = ConstraintTracker.TAG;
                        logger.debug(tag, String.format("%s: initial state = %s", tracker.getClass().getSimpleName(), tracker.currentState));
                        tracker.startTracking();
                    }
                    // Seeds currentValue from the tracker's state before the notify below runs.
                    onConstraintChanged(tracker.currentState);
                }
            }
        }
        // Also runs when the listener was already registered, using the last known value.
        notifyListener(listener, currentValue);
    }

    public final void notifyListener(ConstraintListener listener, T currentValue) {
        // Nothing is reported when there are no ids or no listener.
        if (!workSpecIds.isEmpty() && listener != null) {
            // An unknown (null) value counts as unmet for every tracked id.
            if (currentValue == null || invert(currentValue)) {
                List<String> workSpecIds = this.workSpecIds;
                // The listener is cast to WorkConstraintsTracker, so any other implementation
                // throws ClassCastException here.
                WorkConstraintsTracker constraintsTracker = (WorkConstraintsTracker) listener;
                synchronized (constraintsTracker.lock) {
                    WorkConstraintsCallback callback = constraintsTracker.callback;
                    if (callback != null) {
                        callback.onAllConstraintsNotMet(workSpecIds);
                    }
                }
                return;
            }
            List<String> workSpecIds2 = this.workSpecIds;
            WorkConstraintsTracker constraintsTracker2 = (WorkConstraintsTracker) listener;
            synchronized (constraintsTracker2.lock) {
                ArrayList<String> arrayList = new ArrayList<>();
                for (String obj : workSpecIds2) {
                    // Each id is checked against all of its constraints, so only fully satisfied
                    // ids are reported as met.
                    if (constraintsTracker2.areAllConstraintsMet(obj)) {
                        Logger logger = Logger.get();
                        String tag = WorkConstraintsTracker.TAG;
                        logger.debug(tag, String.format("Constraints met for %s", obj));
                        arrayList.add(obj);
                    }
                }
                WorkConstraintsCallback callback2 = constraintsTracker2.callback;
                if (callback2 != null) {
                    callback2.onAllConstraintsMet(arrayList);
                }
            }
        }
    }
}
