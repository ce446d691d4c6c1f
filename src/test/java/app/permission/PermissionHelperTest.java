/*
 * Tests PermissionHelper.requestPermissions and LifecycleActivity under Robolectric. A Probe
 * activity records the request code that the helper passes to its callback.
 */
package app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE)
public class PermissionHelperTest {
    /** Records the request code it is told about. */
    public static class Probe extends LifecycleActivity implements PermissionHelper.PermissionRequestCallback {
        /**
         * -1 means the callback was never called.
         */
        int requested = -1;

        @Override
        public void onPermissionRequested(int requestCode) {
            requested = requestCode;
        }
    }

    @Test
    public void rejectsEmptyNamesElseTellsCallbackAndRequests() {
        Probe activity = Robolectric.buildActivity(Probe.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        // An empty permission name throws before anything else happens: the callback is not told,
        // so requested stays -1.
        assertThrows(IllegalArgumentException.class,
                () -> PermissionHelper.requestPermissions(activity, new String[] {Manifest.permission.CAMERA, ""}, 7));
        assertEquals(-1, activity.requested);
        // A valid request tells the callback first and then reaches the activity's permission
        // request, which the shadow records with its code and names.
        PermissionHelper.requestPermissions(activity, camera, 7);
        assertEquals(7, activity.requested);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(camera, request.requestedPermissions);
    }

    @Test
    public void lifecycleActivityMovesItsRegistry() {
        ActivityController<Probe> controller = Robolectric.buildActivity(Probe.class).setup();
        assertEquals(Lifecycle.State.RESUMED, controller.get().getLifecycle().getCurrentState());
        // Saving instance state has to move the lifecycle from RESUMED back to CREATED; the test
        // reads this through getLifecycle.
        controller.saveInstanceState(new Bundle());
        assertEquals(Lifecycle.State.CREATED, controller.get().getLifecycle().getCurrentState());
    }
}
