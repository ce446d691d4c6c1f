/*
 * Handles MainActivity's overflow and quality menus, two permission results and two deferred
 * actions, with kind choosing the branch of each method. Menu picks either rescale the paint view
 * or start gallery, save, share or camera flows. Save and share go through a confirm dialog whose
 * callback is a new instance of this class or of MainActivityCallback. That callback's execute
 * then checks permission, and the matching launcher result returns to onActivityResult. Kind 2
 * builds the colour-picker popup and stores it in activity.stylePopup.
 */
package app.handlers;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;

import com.bun.miitmdid.R;
import com.fenlelix.waterpaint.MainActivity;
import com.fenlelix.waterpaint.MySurfaceView;
import com.fenlelix.waterpaint.WaterPaint;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.sliders.AlphaSlideBar;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;
import com.skydoves.powermenu.OnMenuItemClickListener;
import app.paint.EditorConstants;
import menuitems.PowerMenuItem;
import tools.TouchInterceptor;

import java.util.Objects;

/**
 * Multi-purpose callback for {@link MainActivity}.
 *
 * <ul>
 *   <li>{@link #onItemClick}: {@code kind} 3 — render quality menu; other — main
 *       overflow menu (upload, save, share, capture).</li>
 *   <li>{@link #onActivityResult}: {@code kind} 0 — storage permission result
 *       for sharing; other — camera permission result.</li>
 *   <li>{@link #execute}: {@code kind} 2 — show the color picker popup;
 *       other — save the image, asking for storage permission first where
 *       needed.</li>
 * </ul>
 */
public final class MainActivityMenuCallback implements ActivityResultCallback, Action, OnMenuItemClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainActivityMenuCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, Object value) {
        int kind = this.kind;
        switch (kind) {
            // The quality menu's position doubles as the stored "quality_index" and as the index
            // into EditorConstants.scaleFactors. For example, choosing position 2 uses
            // scaleFactors[2]. A position outside that array would throw.
            case 3 -> {
                final MainActivity activity = this.activity;
                final PowerMenuItem item = (PowerMenuItem) value;
                Objects.requireNonNull(activity);
                WaterPaint.mFirebaseAnalytics.getClass();

                MySurfaceView sv = activity.paintView;
                // When the already stored index is picked again, nothing is rescaled or saved. The
                // menu is only dismissed.
                if (sv.prefs.getInt("quality_index", 0) != position) {
                    float scale = EditorConstants.scaleFactors[position];
                    // The touch state is read before the rescale and set back after it, so the
                    // view stays in the mode it had before setScale ran.
                    int savedState = sv.touchState.restart;
                    // The new index is saved before setScale runs, so later reads of
                    // "quality_index" already see the new choice.
                    sv.prefs.edit().putInt("quality_index", position).apply();
                    sv.setScale(scale, false);
                    sv.touchState.setState(savedState);
                }
                activity.powerMenu.dismiss();
            }
            default -> {
                final MainActivity activity = this.activity;
                final PowerMenuItem item = (PowerMenuItem) value;
                Objects.requireNonNull(activity);
                WaterPaint.mFirebaseAnalytics.getClass();

                activity.powerMenu.dismiss();
                Objects.requireNonNull(item.id);

                int actionTag;
                // The id is first mapped to a numeric tag. Ids outside the four known ones get -1
                // and end the method without a dialog.
                switch (item.id) {
                    case "upload":
                        actionTag = 0;
                        break;
                    case "share":
                        actionTag = 2;
                        break;
                    case "save":
                        actionTag = 1;
                        break;
                    case "capture":
                        actionTag = 3;
                        break;
                    default:
                        actionTag = -1;
                        break;
                }

                // Only the save and share tags reach showConfirmDialog. The dialog receives a
                // callback whose execute performs the action once confirmed.
                Action dialogCallback = null;
                int messageId = 0;
                switch (actionTag) {
                    case 0:
                        // Upload skips confirmation and starts the picker for any image MIME type
                        // directly.
                        activity.galleryPickerLauncher.launch("image/*", null);
                        return;
                    case 1:
                        // Kind 5 reaches the default execute branch, which saves with a
                        // permission check.
                        dialogCallback = new MainActivityMenuCallback(activity, 5);
                        messageId = R.string.save_button;
                        break;
                    case 2:
                        // Kind 4 reaches execute there, which shares with a permission check.
                        dialogCallback = new MainActivityCallback(activity, 4);
                        messageId = R.string.share_button;
                        break;
                    case 3:
                        // Capture also skips confirmation. Any permission outcome for the camera
                        // returns through the default onActivityResult branch.
                        activity.takePhoto();
                        return;
                    default:
                        return;
                }
                activity.showConfirmDialog(dialogCallback, messageId);
            }
        }
    }

    @Override
    public void onActivityResult(Object input) {
        switch (kind) {
            // For kind 0, the grant result triggers sharing in the chosen export format. A denial
            // shows a dialog explaining why sharing cannot proceed.
            case 0 -> {
                final MainActivity activity = this.activity;
                final Boolean granted = (Boolean) input;
                Objects.requireNonNull(activity);
                if (granted) {
                    activity.shareImage(activity.exportAsJpeg);
                } else {
                    activity.showMessageDialog(R.string.storage_permission_denied_share);
                }
            }
            // Every kind other than 0 treats the result as the camera permission. A grant retries
            // takePhoto, and a denial shows a message.
            default -> {
                final MainActivity activity = this.activity;
                final Boolean granted = (Boolean) input;
                Objects.requireNonNull(activity);
                if (granted) {
                    activity.takePhoto();
                } else {
                    activity.showMessageDialog(R.string.camera_permission_denied);
                }
            }
        }
    }

    @Override
    public void execute() {
        int kind = this.kind;
        switch (kind) {
            // Builds the colour popup and replaces any PopupWindow held in activity.stylePopup.
            // Later handlers, such as the info icon's dismiss, act on this stored instance.
            case 2 -> {
                MainActivity activity = this.activity;
                // A popup cannot be shown on a finishing or destroyed activity, so the whole build
                // is skipped then.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    Size screenSize = activity.getScreenSize();
                    View popupView = ((LayoutInflater) activity.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE
                    )).inflate(R.layout.color_popup, activity.getRootContainer(), false);
                    popupView.measure(MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);

                    // Portrait uses 80% of the screen width with wrapped height, and landscape
                    // uses 90% of the height with wrapped width. For example, a 1080 px wide
                    // portrait screen gives an 864 px wide popup, the fraction truncated by the
                    // int cast.
                    int mode = activity.getResources().getConfiguration().orientation;
                    if (mode == Configuration.ORIENTATION_PORTRAIT) {
                        activity.stylePopup = new PopupWindow(
                                popupView,
                                (int) (0.8d * screenSize.getWidth()),
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        activity.stylePopup =
                                new PopupWindow(popupView,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        (int) (0.9d * screenSize.getHeight()));
                    }

                    View contentView = activity.stylePopup.getContentView();
                    // The palette and both slide bars are looked up in the popup's inflated
                    // content, so these ids must exist in the color_popup layout or the casts and
                    // calls below fail.
                    ColorPickerView palette = (ColorPickerView) contentView.findViewById(com.kwad.sdk.R.id.chip1);
                    AlphaSlideBar alphaBar = (AlphaSlideBar) activity.stylePopup.getContentView().findViewById(com.kwad.sdk.R.id.all);
                    BrightnessSlideBar brightnessBar = (BrightnessSlideBar) activity.stylePopup.getContentView().findViewById(com.kwad.sdk.R.id.bounceBoth);

                    // Each slide bar and the palette hold references to each other; the bar is
                    // redrawn after the link is set.
                    palette.attachAlphaSlider(alphaBar);
                    // A bar takes the palette's preference name only when one is set, so both
                    // share the same persisted key.
                    if (palette.getPreferenceName() != null) {
                        alphaBar.setPreferenceName(palette.getPreferenceName());
                    }
                    palette.attachBrightnessSlider(brightnessBar);
                    if (palette.getPreferenceName() != null) {
                        brightnessBar.setPreferenceName(palette.getPreferenceName());
                    }

                    // The listener is set before the initial colour, so the colour applied next is
                    // reported to this listener rather than to none.
                    palette.setColorListener(EmptyCallback.INSTANCE);
                    // The starting colour comes from the paint view's "color" preference, and 0 is
                    // used when none is saved.
                    int savedColor = activity.paintView.prefs.getInt("color", 0);
                    palette.setInitialColor(savedColor);
                    activity.stylePopup.getContentView().setClipToOutline(true);
                    // Outside-touchable lets touches beyond the popup reach it, and the
                    // interceptor installed below then handles them.
                    activity.stylePopup.setOutsideTouchable(true);

                    View infoIcon = activity.stylePopup.getContentView().findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_ad_info);
                    // Kind 0 of ClickDispatcher dismisses activity.stylePopup, so the info icon
                    // closes the popup just built.
                    infoIcon.setOnClickListener(new ClickDispatcher(activity, 0));
                    View applyBtn = activity.stylePopup.getContentView().findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_reward_order_dialog_btn_view_detail);
                    applyBtn.setOnClickListener(new LinkOrColorClickListener(activity, palette, 1));

                    activity.stylePopup.setAnimationStyle(R.style.PopupAnimation);
                    // showAtLocation throws BadTokenException when the window token is no longer
                    // valid. That case is only logged, and the interceptor is still attached
                    // afterwards.
                    try {
                        activity.stylePopup.showAtLocation(activity.getRootContainer(), Gravity.CENTER, 0, 0);
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }

                    PopupWindow pw = activity.stylePopup;
                    pw.setTouchInterceptor(new TouchInterceptor(activity, pw, com.kwad.sdk.R.id.center));
                }
            }
            // For kinds other than 2, saving follows the same API-29 permission rule as sharing.
            // Here the request goes through galleryPermissionLauncher, and with permission held
            // the bitmap is saved at once.
            default -> {
                MainActivity activity = this.activity;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                        ContextCompat.checkSelfPermission(activity.getBaseContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    activity.galleryPermissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE", null);
                } else {
                    activity.saveBitmap(true, activity.exportAsJpeg);
                }
            }
        }
    }
}
