/*
 * Turns MainActivity's UI events into actions. A tool-menu click dismisses the menu and switches
 * the paint view's touch state by item id. Activity results, chosen by kind, save after a storage
 * grant, load the captured photo after a camera grant, or load a picked image. execute shares the
 * image, first asking for storage permission where it is not held. Only onActivityResult reads
 * kind.
 */
package app.handlers;

import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResultCallback;

import com.fenlelix.waterpaint.MainActivity;
import com.fenlelix.waterpaint.R;
import com.fenlelix.waterpaint.WaterPaint;
import androidx.core.content.ContextCompat;

import com.skydoves.powermenu.OnMenuItemClickListener;

import menuitems.PowerMenuItem;

import java.util.Objects;

/**
 * Multi-purpose callback for {@link MainActivity}.
 *
 * <ul>
 *   <li>{@link #onItemClick}: tool menu item (color picker, eraser, primitive,
 *       zoom, drawing).</li>
 *   <li>{@link #onActivityResult}: {@code kind} 0 — storage permission result
 *       for saving; 1 — camera capture result; other — picked image Uri.</li>
 *   <li>{@link #execute}: share the image, asking for storage permission
 *       first where needed.</li>
 * </ul>
 */
public final class MainActivityCallback implements ActivityResultCallback, OnMenuItemClickListener, Action {
    public final int kind;
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, Object value) {
        final MainActivity activity = this.activity;
        final PowerMenuItem item = (PowerMenuItem) value;
        Objects.requireNonNull(activity);

        // getClass throws NullPointerException when the analytics field is still null, so the
        // click fails before any menu or state change.
        WaterPaint.mFirebaseAnalytics.getClass();

        // The menu is closed before the id is examined, so an unknown id still closes it.
        activity.powerMenu.dismiss();
        Objects.requireNonNull(item.id);
        // Each known id calls exactly one touch-state method. For example, "zoom" calls
        // complete(). Unmatched ids do nothing.
        switch (item.id) {
            case "color_picker":
                activity.paintView.touchState.resume();
                return;
            case "eraser":
                activity.paintView.touchState.restart();
                return;
            case "draw_primitive":
                activity.showPopupWindow();
                return;
            case "zoom":
                activity.paintView.touchState.complete();
                return;
            case "drawing":
                activity.paintView.touchState.pause();
                return;
            default:
                return;
        }
    }

    @Override
    public void onActivityResult(Object input) {
        switch (kind) {
            case 0 -> {
                final MainActivity activity = this.activity;
                // The input is a boxed Boolean from a permission request, and unboxing a null
                // would throw.
                final Boolean granted = (Boolean) input;
                Objects.requireNonNull(activity);
                if (granted) {
                    activity.saveBitmap(true, activity.exportAsJpeg);
                } else {
                    activity.showMessageDialog(R.string.storage_permission_denied_save);
                }
            }
            case 1 -> {
                final MainActivity activity = this.activity;
                final Boolean granted = (Boolean) input;
                Objects.requireNonNull(activity);
                if (granted) {
                    // The capture target is read back from the "capture_file" preferences. When
                    // none was stored, nothing is loaded. A denied grant shows no message here,
                    // unlike kind 0.
                    String fileUri = activity.getSharedPreferences("capture_file", 0)
                            .getString("file_uri", "");
                    if (!fileUri.isEmpty()) {
                        activity.loadImageFromUri(Uri.parse(fileUri));
                    }
                }
            }
            // Any kind other than 0 and 1 treats the input as the Uri of the picked image.
            default -> this.activity.loadImageFromUri((Uri) input);
        }
    }

    @Override
    public void execute() {
        final MainActivity activity = this.activity;
        // WRITE_EXTERNAL_STORAGE is checked only below API 29. checkSelfPermission returns 0 when
        // the permission is granted, so any other value launches the permission request instead of
        // sharing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(activity.getBaseContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            activity.storagePermissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE", null);
        } else {
            activity.shareImage(activity.exportAsJpeg);
        }
    }
}
