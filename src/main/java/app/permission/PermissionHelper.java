package app.permission;

import android.app.Activity;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.Arrays;

/**
 * A Helper class for dealing with permission requests.
 */
public class PermissionHelper extends ContextCompat {

    /**
     * A callback for when {@link #requestPermissions(Activity, String[], int)} is called.
     * Enables classes to easily check when permission is requested.
     */
    public interface PermissionRequestCallback {

        /**
         * Called whenever {@link #requestPermissions(Activity, String[], int)} is called.
         */
        void onPermissionRequested(int requestCode);

    }

    public static final int NO_REQUEST;

    static {
        NO_REQUEST = 0;
    }

    /**
     * Validates the permission names, notifies the activity if it is a
     * {@link PermissionRequestCallback}, then requests the permissions.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Validate that permission list does not contain invalid data.
        for (String permission : permissions) {
            // TextUtils.isEmpty rejects both null and "", and the whole list is refused before
            // anything is requested. An empty array passes and is still requested.
            if (TextUtils.isEmpty(permission)) {
                throw new IllegalArgumentException(
                        "Permission request for permissions " + Arrays.toString(permissions) +
                                " must not contain null or empty values");
            }
        }

        // The callback fires before the system request, so the code is recorded before any result
        // can arrive.
        if (activity instanceof PermissionRequestCallback) {
            PermissionRequestCallback permCallback = (PermissionRequestCallback) activity;
            permCallback.onPermissionRequested(requestCode);
        }

        // Activity.requestPermissions needs API 23 or later.
        activity.requestPermissions(permissions, requestCode);
    }

}
