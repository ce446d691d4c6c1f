/*
 * Checks WorkManager constraint controllers against the network and storage state that Robolectric
 * reports, and checks their matching and invert rules directly. update wires each controller to a
 * fresh WorkConstraintsTracker whose callback collects ids into met and unmet, then feeds it work
 * specs. The task executor runs everything on the calling thread, so the sets are filled by the
 * time updateConstraints returns. The second test builds NetworkState values by hand and calls
 * invert and matchesConstraint without a tracker.
 */
package constraints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.WorkConstraintsCallback;
import androidx.work.impl.constraints.WorkConstraintsTracker;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE)
public class ConstraintControllerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final TaskExecutor te = new WorkManagerTaskExecutor(Runnable::run);
    // Sets: like WorkManager's own controllers, the first update reports both on adding the listener and after it.
    private final Set<String> met = new LinkedHashSet<>();
    private final Set<String> unmet = new LinkedHashSet<>();

    /**
     * Builds a spec with the given id and the worker class name "W" and attaches the built
     * constraints.
     */
    private static WorkSpec spec(String id, Constraints.Builder constraints) {
        WorkSpec spec = new WorkSpec(id, "W");
        spec.constraints = constraints.build();
        return spec;
    }

    private static WorkSpec spec(String id, NetworkType type) {
        return spec(id, new Constraints.Builder().setRequiredNetworkType(type));
    }

    private void update(ConstraintController<?> controller, WorkSpec... specs) {
        // Each call gets a new tracker, but all of them add into the same two sets, which collect
        // the ids from every controller.
        controller.listener = new WorkConstraintsTracker(ctx, te, new WorkConstraintsCallback() {
            @Override public void onAllConstraintsMet(List<String> ids) { met.addAll(ids); }
            @Override public void onAllConstraintsNotMet(List<String> ids) { unmet.addAll(ids); }
        });
        controller.updateConstraints(Arrays.asList(specs));
    }

    /** The emulated network is connected and not roaming, but not validated; storage is not low. */
    @Test
    public void updateConstraintsReportsMatchingIdsFromTrackerState() {
        WorkSpec notRoaming = spec("a", NetworkType.NOT_ROAMING);
        WorkSpec connected = spec("b", NetworkType.CONNECTED);
        WorkSpec storage = spec("s", new Constraints.Builder().setRequiresStorageNotLow(true));
        // Each controller reports only the specs it matches: not-roaming reports a as met,
        // connected reports b as unmet because the network is not validated, and the storage
        // controller (index 1) reports s as met and ignores b.
        update(new NotRoamingController(ctx, te), notRoaming, connected);
        update(new ConnectedController(ctx, te), notRoaming, connected);
        update(new InvertedController(ctx, te, 1), storage, connected);
        assertEquals(Set.of("a", "s"), met);
        assertEquals(Set.of("b"), unmet);
    }

    @Test
    public void invertFollowsEachRule() {
        // Arguments in order are connected, validated, metered and not roaming: the first network
        // is connected, unvalidated, metered and not roaming; the second is connected, validated,
        // unmetered and roaming.
        NetworkState unvalidated = new NetworkState(true, false, true, true);
        NetworkState unmeteredRoaming = new NetworkState(true, true, false, false);
        ConnectedController connected = new ConnectedController(ctx, te);
        // invert is true when the state fails the controller's rule: connected fails without
        // validation, metered fails on the unmetered network, unmetered fails on the metered one
        // and not-roaming fails on the roaming one.
        assertTrue(connected.invert(unvalidated));
        assertFalse(connected.invert(unmeteredRoaming));
        MeteredController metered = new MeteredController(ctx, te);
        assertFalse(metered.invert(unvalidated));
        assertTrue(metered.invert(unmeteredRoaming));
        UnmeteredController unmetered = new UnmeteredController(ctx, te);
        assertTrue(unmetered.invert(unvalidated));
        assertFalse(unmetered.invert(unmeteredRoaming));
        // A temporarily unmetered requirement is also matched by the unmetered controller.
        assertTrue(unmetered.matchesConstraint(spec("t", NetworkType.TEMPORARILY_UNMETERED)));
        NotRoamingController notRoaming = new NotRoamingController(ctx, te);
        assertFalse(notRoaming.invert(unvalidated));
        assertTrue(notRoaming.invert(unmeteredRoaming));
        WorkSpec battery = spec("l", new Constraints.Builder().setRequiresBatteryNotLow(true));
        // Index 0 matches a battery-not-low spec and index 1 does not; for these controllers the
        // state is a boolean, and the asserts show false giving true and true giving false.
        InvertedController batteryNotLow = new InvertedController(ctx, te, 0);
        InvertedController storageNotLow = new InvertedController(ctx, te, 1);
        assertTrue(batteryNotLow.matchesConstraint(battery));
        assertFalse(storageNotLow.matchesConstraint(battery));
        assertTrue(batteryNotLow.invert(false));
        assertFalse(storageNotLow.invert(true));
    }
}
