/*
 * Hosts the painting surface and turns toolbar, drawer, key and popup input into work on the
 * shared static renderer `MySurfaceView.painter` and the view `paintView`. Menu clicks either open
 * a PowerMenu popup, whose items go to callback objects chosen by an integer code, or run through
 * `runWithInterstitialAd`, which may show an ad first. `powerMenu` and `stylePopup` each hold at
 * most one current popup, and the `ignoreTouch` flag stops a click that closed a popup from
 * reopening it at once. Saving builds a bitmap from the renderer's layers and stores it through
 * `ImageSaver`, falling back to MediaStore; sharing saves first and then wraps the file in a
 * FileProvider Uri. Loading an image reads its EXIF orientation and bounds, rotates it to suit the
 * screen, scales it with Glide and swaps it into the renderer between two history pushes.
 */
package com.fenlelix.waterpaint;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Size;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.exifinterface.media.ExifInterface;
import androidx.gridlayout.widget.GridLayout;

import com.apptutti.sdk.ApptuttiSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.skydoves.powermenu.AbstractPowerMenu;
import com.skydoves.powermenu.CustomPowerMenu;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;

import databinding.KsadNotificationDownloadProgressWithoutControlBinding;
import app.handlers.Action;
import app.handlers.ClickDispatcher;
import app.handlers.ClickDispatcher2;
import app.handlers.DialogButtonListener2;
import app.handlers.MainActivityCallback;
import app.handlers.MainActivityMenuCallback;
import app.handlers.MenuSelectionAction;
import app.handlers.PaintRenderer;
import app.handlers.PrimitiveClickListener;
import app.handlers.PromoLinkClickListener;
import app.handlers.PromoSaveClickListener;
import app.handlers.SaveDialogListener;
import app.handlers.ToolbarActionHandler;
import menuitems.PowerMenuAdapter;
import menuitems.PowerMenuItem;
import app.paint.EditorConstants;
import app.paint.ImageSaver;
import app.paint.PaintStateController;
import app.sdk.BannerAdTask;
import app.sdk.SdkActivity;
import tools.ToolHistory;
import tools.TouchInterceptor;
import transform.ScaleTransformation;

/**
 * The methods named in XML-style `DoXxx(View)` form and the menu callbacks all run on the UI
 * thread. The drawer listener interface lets landscape mode send drawer taps through the same path
 * as toolbar items.
 */
public class MainActivity extends SdkActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static final int MODE_NONE = 0;
   
    /**
     * Its progress is the brush radius times 20, so the radius is stored in steps of 0.05. The
     * brush-size menu item toggles whether the bar is visible.
     */
    public SeekBar brushSizeBar;
    /**
     * Holds only the most recently built popup menu; each builder replaces it. `showPowerMenu`
     * reads this field, so it must be assigned before that call, and `onPause` dismisses whatever
     * it holds.
     */
    public CustomPowerMenu<PowerMenuItem, PowerMenuAdapter> powerMenu;
    public Boolean exportAsJpeg = true;
    /** Set by a popup's TouchInterceptor when the touch that closed it hit the view that opens it. */
    public Boolean ignoreTouch = Boolean.FALSE;
    /** The colour or primitive popup showing (one at a time). */
    public PopupWindow stylePopup;
    /**
     * All launchers are registered as field initializers, during construction, because the
     * Activity Result API requires registration before the activity reaches STARTED. Each one
     * pairs a contract with a callback object whose integer picks the behaviour, and this one uses
     * code 0.
     */
    public final ActivityResultLauncher<String> galleryPermissionLauncher = registerForActivityResult(
        new ActivityResultContracts.RequestPermission(), new MainActivityCallback(this, 0));
    /**
     * Its result goes to the menu callback with code 0, a different object from the gallery
     * permission's callback despite the shared code.
     */
    public final ActivityResultLauncher<String> storagePermissionLauncher = registerForActivityResult(
        new ActivityResultContracts.RequestPermission(), new MainActivityMenuCallback(this, 0));
    /**
     * TakePicture writes into the Uri passed to `launch` and reports only whether it succeeded, so
     * the image is read back from that Uri by callback code 1.
     */
    public final ActivityResultLauncher<Uri> cameraCaptureLauncher = registerForActivityResult(
        new ActivityResultContracts.TakePicture(), new MainActivityCallback(this, 1));
    // Camera permission request, launched by takePhoto()
    public final ActivityResultLauncher<String> cameraPermissionLauncher = registerForActivityResult(
         new ActivityResultContracts.RequestPermission(), new MainActivityMenuCallback(this, 1));
    /**
     * GetContent gives the chosen content Uri, or null when the picker is cancelled; callback code
     * 2 handles it, and `loadImageFromUri` returns at once on null.
     */
    public final ActivityResultLauncher<String> galleryPickerLauncher = registerForActivityResult(
    new ActivityResultContracts.GetContent(), new MainActivityCallback(this, 2));
    /**
     * Records the ids of views, menu items and the canvas as they are used. While it holds any
     * item, `runWithInterstitialAd` skips the ad.
     */
    public ToolHistory toolHistory;

    /**
     * Assigned in `onCreate` and dereferenced without checks by nearly every handler, so none of
     * them may run before `onCreate`.
     */
    public MySurfaceView paintView;

   // Event handler for opening the menu of different tools
   
    public void DoChangeTool(View view) {
        // A null view would leave `showPowerMenu` with no anchor, so the menu is not built at all.
        if (view == null) {
            return;
        }
        // When the touch that dismissed a popup landed on this same button, the interceptor sets
        // the flag; this click is then swallowed once and the flag cleared, so the menu does not
        // reopen right after closing.
        if (ignoreTouch) {
            ignoreTouch = Boolean.FALSE;
            return;
        }

        // A new adapter and builder are made on every click, so each open holds five fresh items
        // in a fixed order: drawing, primitive, eraser, colour picker and zoom.
        PowerMenuAdapter adapter = new PowerMenuAdapter();
        CustomPowerMenu.Builder builder = new CustomPowerMenu.Builder<>(this, adapter);
        Drawable pen = getResources().getDrawable(com.kwad.sdk.R.drawable.gdt_ic_pause, getTheme());
        PowerMenuItem penItem = new PowerMenuItem("drawing", pen);
        builder.addItem(penItem);
        Drawable shape = getResources().getDrawable(com.kwad.sdk.R.drawable.gdt_ic_replay, getTheme());
        PowerMenuItem shapeItem = new PowerMenuItem("draw_primitive", shape);
        builder.addItem(shapeItem);

        Drawable eraser = getResources().getDrawable(com.kwad.sdk.R.drawable.gdt_ic_browse, getTheme());
        PowerMenuItem eraserItem = new PowerMenuItem("eraser", eraser);
        builder.addItem(eraserItem);

        Drawable dropper = getResources().getDrawable(com.kwad.sdk.R.drawable.gdt_ic_progress_thumb_normal, getTheme());
        PowerMenuItem dropperItem = new PowerMenuItem("color_picker", dropper);
        builder.addItem(dropperItem);

        Drawable lens = getResources().getDrawable(com.kwad.sdk.R.drawable.ic_crown, getTheme());
        PowerMenuItem lensItem = new PowerMenuItem("zoom", lens);
        builder.addItem(lensItem);

        // Styling and show menu
        int iconSize = (int) (getResources().getDimension(com.kwad.sdk.R.dimen.mtrl_extended_fab_icon_size) * 1.5f);
        // The width is the icon dimension in pixels times 1.5, truncated by the int cast; a 42 px
        // dimension gives 63.
        builder.setWidth(iconSize);
        builder.setMenuRadius(20.0F);
        builder.setMenuShadow(10.0F);
        builder.setShowBackground(false);
        builder.setLifecycleOwner(this);
        powerMenu = builder.build();
        // The click listener is set on the built menu, and the field is assigned before
        // `showPowerMenu`, which reads the field rather than a parameter.
        powerMenu.setOnMenuItemClickListener(new MainActivityCallback(this, 3));
        showPowerMenu(view);
    }


    /**
     * Records the button, pauses the touch state unless `restart` already equals 6, and then runs
     * menu callback code 2 through the ad gate; a click flagged by `ignoreTouch` does none of
     * this.
     */
    public void DoChooseCustomColor(View view){
        if (ignoreTouch) {
            ignoreTouch = Boolean.FALSE;
            return;
        }

        toolHistory.record(view.getId());
        PaintStateController canvas = paintView.touchState;
        // `pause()` is skipped when `restart` is 6 and called for any other value.
        if (canvas.restart != 6) {
            canvas.pause();
        }

        MainActivityMenuCallback callback = new MainActivityMenuCallback(this, 2);
        // Only a null check; it throws a NullPointerException if analytics was never set up,
        // before any ad or action runs.
        Objects.requireNonNull(WaterPaint.mFirebaseAnalytics);
        runWithInterstitialAd(callback);
    }

    /**
     * Stops drawing on the surface first, then runs the action directly when the user is premium,
     * when too little time has passed, or when `toolHistory` has items. The interval is in
     * minutes: with a config of 3, the limit is 3 × 1000 × 60 = 180000 ms, so 100000 ms after
     * `startTime` no ad shows. Otherwise an interstitial is requested only if the ad SDK has ads
     * enabled, and `startTime` is reset so the next ad waits a full interval. The action runs
     * right after `interstitialAd()` returns and is not deferred until the ad closes.
     */
    public void runWithInterstitialAd(Action action) {
        paintView.stopDrawing();
        if (billing.isPremium()
                || System.currentTimeMillis() - startTime
                < WaterPaint.mFirebaseRemoteConfig.getDouble("interstitial_ad_interval") * 1000.0 * 60.0
                || toolHistory.items.size() > 0) {
            action.execute();
        } else {
            if (ApptuttiSDK.getInstance().isAdsEnabled()) {
                ApptuttiSDK.getInstance().interstitialAd();
                startTime = System.currentTimeMillis();
            }
            action.execute();
        }
    }

    /**
     * Builds the save/publish dialog from a data-bound layout and passes the binding, the contest
     * checkbox, the name field and the action to `SaveDialogListener`, which runs on the positive
     * button.
     */
    public void showConfirmDialog(Action action, int buttonTextId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        ViewDataBinding binding = DataBindingUtil.inflate(inflater,
                com.bun.miitmdid.R.layout.pen_options, getRootContainer(), false);
        // The default name is "Painting " followed by year, month, day, an underscore, then hour,
        // minute and second. Locale.US keeps the digits ASCII whatever the device language.
        String fileName = "Painting " + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The integers 8, 9 and 7 are generated binding variable ids, so they must match the
        // variables declared in the inflated layout or the values are silently not bound.
        binding.setVariable(8, fileName);
        Objects.requireNonNull(accountManager);
        binding.setVariable(9, Boolean.TRUE);
        binding.setVariable(7, WaterPaint.sPref.getBoolean("is_submit_to_contest", true));
        CheckedTextView contestCheckbox =
                binding.getRoot().findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_message_toast_txt);
        TextInputLayout nameLayout =
                binding.getRoot().findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_app_desc);
        // If the layout has no such view, no listener is attached and the dialog still shows; the
        // positive-button listener then receives null for it.
        if (contestCheckbox != null) {
            contestCheckbox.setOnClickListener(new ClickDispatcher(binding, 2));
        }

        builder.setView(binding.getRoot());
        // With cancelling disabled, back presses and outside touches do not close the dialog; only
        // its two buttons do.
        builder.setCancelable(false);
        String positiveText = getResources().getString(buttonTextId);
        builder.setPositiveButton(
                positiveText,
                new SaveDialogListener(this, binding, contestCheckbox, nameLayout, action));
        builder.setNegativeButton(
                getResources().getString(com.kwad.sdk.R.string.cancel),
                DialogButtonListener2.CANCEL);
        // Kept in the inherited `dialog` field, which replaces any dialog reference held before.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * With camera permission granted, it creates a target Uri and starts the capture; without it,
     * it only requests the permission and returns, and the permission result goes to menu callback
     * code 1.
     */
    public void takePhoto() {
        int cameraPermission = ContextCompat.checkSelfPermission(
                getBaseContext(), Manifest.permission.CAMERA);
        if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
            try {
                // `createCaptureUri` can throw IOException, and `launch` throws
                // ActivityNotFoundException when no app handles the capture; both are only logged,
                // so the user sees nothing happen.
                Uri photoFile = ImageSaver.createCaptureUri(this);
                cameraCaptureLauncher.launch(photoFile, null);
            } catch (IOException | ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA, null);
        }
    }

     /**
      * Dispatches on the menu item's id, not its position. Each id opens a popup, shows a dialog,
      * starts settings or toggles the brush bar, and any other id is ignored. It returns early on
      * a finishing or destroyed activity because popups and dialogs need a live window.
      */
     public void handleMenuItem(MenuItem menu) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // id Obj here is type-id, not position-id
        int idObj = menu.getItemId();

        if (idObj == com.kwad.sdk.R.id.direct) {
            // Undo menu
            View view = findViewById(com.kwad.sdk.R.id.direct);
            if (view == null) {
                return;
            }

            Drawable undoIcon = getResources().getDrawable(com.kwad.sdk.R.drawable.ic_bubble_small, getTheme());
            // Undo is possible when there is history and no task is running
            boolean undoEnabled = MySurfaceView.painter.history.size() > 0
                    && MySurfaceView.painter.pendingCount.get() == 0;
            if (!undoEnabled) {
                undoIcon.setTint(getResources().getColor(com.kwad.sdk.R.color.mbridge_nativex_land_cta_bg_nor, getTheme()));
            } else {
                undoIcon.setTintList(null);
            }

            // The undo menu holds four items in order: undo, clear, primitive and effect.
            PowerMenuAdapter adapter = new PowerMenuAdapter();
            CustomPowerMenu.Builder builder = new CustomPowerMenu.Builder<>(this, adapter);
            Drawable undoIconReal = getResources().getDrawable(com.kwad.sdk.R.drawable.ic_bubble_small, getTheme());
            PowerMenuItem undoItem = new PowerMenuItem("undo", undoIconReal);
            builder.addItem(undoItem);

            Drawable clearIcon = getResources().getDrawable(com.kwad.sdk.R.drawable.fruit_land_pomegranate, getTheme());
            PowerMenuItem clearItem = new PowerMenuItem("clear", clearIcon);
            builder.addItem(clearItem);

            Drawable primitiveIcon = getResources().getDrawable(com.kwad.sdk.R.drawable.gdt_ic_replay, getTheme());
            PowerMenuItem primitiveItem = new PowerMenuItem("draw_primitive", primitiveIcon);
            builder.addItem(primitiveItem);

            Drawable rateIcon = getResources().getDrawable(com.kwad.sdk.R.drawable.ic_rate, getTheme());
            PowerMenuItem rateItem = new PowerMenuItem("effect", rateIcon);
            builder.addItem(rateItem);

            // Styling and show menu
            int iconSize = (int) (getResources().getDimension(com.kwad.sdk.R.dimen.mtrl_extended_fab_icon_size) * 1.5f);
            builder.setWidth(iconSize);
            builder.setMenuRadius(20.0F);
            builder.setMenuShadow(10.0F);
            builder.setShowBackground(false);
            builder.setLifecycleOwner(this);
            powerMenu = builder.build();
            // `undoEnabled` is captured when the menu opens, so the handler keeps that value even
            // if history or pending work changes while the menu is showing.
            powerMenu.setOnMenuItemClickListener(new ToolbarActionHandler(this, undoEnabled));
            showPowerMenu(view);
        } else if (idObj == com.fenlelix.waterpaint.pen.R.id.ksad_continue_btn) {
            // Opens the quality menu anchored to the toolbar view with this item's id;
            // `canvasDPIMenu` returns if that view is null.
            View view = findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_continue_btn);
            canvasDPIMenu(view);
        } else if (idObj == com.kwad.sdk.R.id.design_menu_item_action_area) {
            Objects.requireNonNull(WaterPaint.mFirebaseAnalytics);
            // Settings is the one item `onOptionsItemSelected` sends here directly, without going
            // through the ad gate.
            startActivity(new Intent(this,  NewSettingActivity.class));
        } else if (idObj == com.kwad.sdk.R.id.bounceStart) {
            // Toggle the brush size bar
            Objects.requireNonNull(WaterPaint.mFirebaseAnalytics);
            // Only VISIBLE becomes INVISIBLE; both INVISIBLE and GONE become VISIBLE, so the bar
            // is never set back to GONE.
            if (brushSizeBar.getVisibility() != View.INVISIBLE
                    && brushSizeBar.getVisibility() != View.GONE) {
                brushSizeBar.setVisibility(View.INVISIBLE);
            } else {
                brushSizeBar.setVisibility(View.VISIBLE);
            }
        } else if (idObj == com.kwad.sdk.R.id.group_left) {
            // File I/O menu
            View view = findViewById(com.kwad.sdk.R.id.group_left);
            if (view == null) {
                return;
            }

            // `drawPatch` is handed the surface's current bitmap before the save/upload/share menu
            // opens, so the renderer holds the on-screen content when one of those items is
            // chosen.
            MySurfaceView.painter.drawPatch(paintView.getSurfaceBitmap());
            PowerMenuAdapter adapter = new PowerMenuAdapter();
            CustomPowerMenu.Builder builder = new CustomPowerMenu.Builder<>(this, adapter);
            Drawable pen = getResources().getDrawable(com.kwad.sdk.R.drawable.gradient_right, getTheme());
            PowerMenuItem penItem = new PowerMenuItem("save", pen);
            builder.addItem(penItem);

            Drawable shape = getResources().getDrawable(com.kwad.sdk.R.drawable.ic_capture, getTheme());
            PowerMenuItem shapeItem = new PowerMenuItem("upload", shape);
            builder.addItem(shapeItem);

            Drawable eraser = getResources().getDrawable(com.kwad.sdk.R.drawable.ic_blank_image, getTheme());
            PowerMenuItem eraserItem = new PowerMenuItem("share", eraser);
            builder.addItem(eraserItem);

            // Styling and show menu
            int iconSize = (int) (getResources().getDimension(com.kwad.sdk.R.dimen.mtrl_extended_fab_icon_size) * 1.5f);
            builder.setWidth(iconSize);
            builder.setMenuRadius(20.0F);
            builder.setMenuShadow(10.0F);
            builder.setShowBackground(false);
            builder.setLifecycleOwner(this);

            // Check if device has camera
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                // The capture item is added only when the device reports any camera, so this menu
                // has three or four items and the camera item is always last.
                Drawable play = getResources().getDrawable(com.kwad.sdk.R.drawable.fruit_port_mango, getTheme());
                PowerMenuItem playItem = new PowerMenuItem("capture", play);
                builder.addItem(playItem);
            }
            powerMenu = builder.build();
            // Callback code 4 handles this file menu's selections.
            powerMenu.setOnMenuItemClickListener(new MainActivityMenuCallback(this, 4));
            showPowerMenu(view);
        } else if (idObj == com.kwad.sdk.R.id.action_divider) {
            Objects.requireNonNull(
                    WaterPaint.mFirebaseAnalytics);
            // Shows the info layout through `showScreen`.
            showScreen(com.kwad.sdk.R.layout.klevin_activity_ad_splash);
        }
    }

    /** Shows a page (the info screen) in a dialog that its button closes. */
    public void showScreen(int layoutId) {
        // Overwrites the shared `dialog` field. The CANCEL listener on the OK button is what
        // closes it.
        dialog = new AlertDialog.Builder(this)
                .setView(layoutId)
                .setPositiveButton(android.R.string.ok, DialogButtonListener2.CANCEL)
                .create();
        dialog.show();
    }

    // Refresh the canvas
    public void refreshCanvas() {
        // While the draw thread is alive, this only sets its stop flag and draws nothing.
        // Otherwise, once `pixelCanvas` exists, the renderer processes its next step, draws into
        // that canvas and the view is invalidated; with neither, the call does nothing.
        if (paintView.drawThread != null && paintView.drawThread.isAlive()) {
            paintView.drawThread.stopRequested = true;
        } else if (paintView.pixelCanvas != null) {
            MySurfaceView.painter.processNext(paintView);
            MySurfaceView.painter.drawTo(paintView.pixelCanvas);
            paintView.invalidate();
        }
    }

    // Show powerMenu anchored to the view
    public void showPowerMenu(View view) {
        // Showing a popup over a finishing or destroyed activity would use a dead window, so the
        // call returns first.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // check orientation
        int orientation = getResources().getConfiguration().orientation;
        boolean isCompatWidget = view instanceof AppCompatImageButton;
        // Portrait anchors the menu right-top of the view. Landscape and any other orientation
        // value anchor it left-bottom.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            powerMenu.showAsAnchorRightTop(view);
        } else {
            powerMenu.showAsAnchorLeftBottom(view);
        }
        try {
            // The popup is read by reflection from the field "menuWindow" declared on
            // AbstractPowerMenu. If the library renames it, the lookup throws and is only logged,
            // so the menu still shows but without the touch interceptor.
            Field field = AbstractPowerMenu.class.getDeclaredField("menuWindow");
            field.setAccessible(true); // allow access to private fields
            PopupWindow popupWindow = (PopupWindow) field.get(powerMenu);
            // The interceptor gets the anchor's id so it can compare the closing touch with that
            // view. Only the two reflection exceptions are caught; any other failure here
            // propagates.
            popupWindow.setTouchInterceptor(new TouchInterceptor(this, popupWindow, view.getId()));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }


   
    /**
     * Builds the image to store. JPEG starts from a copy of the texture, or from a plain fill of
     * `fillPaint`'s colour at the paint bitmap's size, draws the paint layer over it and then the
     * overlay. PNG draws only the paint layer onto an empty bitmap, so unpainted areas stay
     * transparent. Returns the stored Uri, or null when both the saver and the MediaStore fallback
     * fail. Only when `publish` is true does a stored image trigger a toast and the review check.
     */
    public final Uri saveBitmap(boolean publish, boolean asJpeg) {
        Bitmap bitmap;
        if (asJpeg) {
            PaintRenderer state = MySurfaceView.painter;
            Bitmap texture = state.textureBitmap;
            if (texture != null) {
                // The copy is mutable, which `new Canvas(bitmap)` requires, and drawing on it
                // leaves the renderer's own texture untouched.
                bitmap = texture.copy(texture.getConfig(), true);
            } else {
                // ARGB_8888 erased to the fill colour gives an opaque background, so a JPEG, which
                // has no alpha, gets that colour instead of black.
                bitmap = Bitmap.createBitmap(state.paintBitmap.getWidth(), state.paintBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(state.fillPaint.getColor());
            }
            Canvas canvas = new Canvas(bitmap);
            // A fresh canvas's clip bounds are the whole target bitmap, so the paint layer is
            // stretched to fill it. A 1000×750 paint layer over a 2000×1500 texture is drawn at
            // twice its size.
            canvas.drawBitmap(state.paintBitmap, null, canvas.getClipBounds(), state.filterPaint);
            Bitmap luminanceOverlay = state.overlayBitmap;
            if (luminanceOverlay != null) {
                canvas.drawBitmap(luminanceOverlay, null, canvas.getClipBounds(), null);
            }
        } else {
            PaintRenderer state = MySurfaceView.painter;
            // A new bitmap of the same size and config starts fully transparent, and only the
            // paint layer is drawn into it.
            bitmap = Bitmap.createBitmap(state.paintBitmap.getWidth(), state.paintBitmap.getHeight(), state.paintBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(state.paintBitmap, null, canvas.getClipBounds(), state.filterPaint);
        }

        // The name is "WP_" plus a Locale.US timestamp of year, month, day, underscore, hour,
        // minute and second; the extension is added later by the saver or by the fallback.
        String imageName = "WP_" + new android.icu.text.SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        Uri uri = null;
        try {
            uri = ImageSaver.saveBitmap(this, bitmap,
                    getResources().getString(com.kwad.sdk.R.string.album_name), imageName, asJpeg);
        } catch (IOException ex) {
            String suffix = asJpeg ? "jpeg" : "png";
            String inserted = MediaStore.Images.Media.insertImage(
                    getContentResolver(), bitmap,
                    imageName + "." + suffix, "");
            uri = inserted == null ? null : Uri.parse(inserted);
            ex.printStackTrace();
        }

        WaterPaint.sPref.getBoolean("is_submit_to_contest", false);
        if (uri != null) {
            Objects.requireNonNull(accountManager);
        }

        // Sharing calls this with `publish` false, so it gets the Uri back with no toast and no
        // review prompt.
        if (!publish || uri == null) {
            return uri;
        }

        showToast(getResources().getString(com.kwad.sdk.R.string.image_saved));
        // A missing first-launch time defaults to now, which makes the elapsed days 0, so the
        // check then passes only if `days_first_install` is 0 or less.
        long installTimeMs = WaterPaint.sPref.getLong(
            "first_launch_millis", System.currentTimeMillis());
        // Elapsed milliseconds are divided by 86,400,000 as a float, so fractions count: 3.5 days
        // against a config of 3 passes.
        boolean reviewPrequal =
                    (System.currentTimeMillis() - installTimeMs) / (1000f * 60 * 60 * 24)
                    >= WaterPaint.mFirebaseRemoteConfig.getDouble("days_first_install");
        reviewPrequal = reviewPrequal && isLaunchThresholdReached();
        // Engagement time is compared with `hrs_engage` × 3,600,000, the hours expressed in
        // milliseconds; a config of 2 needs at least 7,200,000.
        reviewPrequal = reviewPrequal && WaterPaint.sPref.getLong("engagement_time", 0)
                    >= WaterPaint.mFirebaseRemoteConfig.getDouble("hrs_engage") * 3.6E06;
        // A review is requested only when all three tests pass: days since first launch, the
        // launch threshold and engagement time.
        if (reviewPrequal) {
            Objects.requireNonNull(WaterPaint.reviewHelper);
            WaterPaint.reviewHelper.requestReview(this);
        }
        return uri;
    }

    /***
     * Updates the background color tint so the menu icon reflects the current selected color
     *
     * @param MColor int - color, like Color.MAGENTA
     */
    public void setColorIndicator(int MColor) {
        // update the color indicator view
        LayerDrawable layerDrawable
                = (LayerDrawable) ((View) findViewById(com.kwad.sdk.R.id.center))
                    .getBackground();
        // Updates the colour layer of the on-screen indicator's background when both the layer
        // list and that layer exist; the menu icon is updated afterwards.
        if (layerDrawable != null) {
            GradientDrawable gradientDrawable = (GradientDrawable)
                    layerDrawable.findDrawableByLayerId(com.kwad.sdk.R.id.brightnessSlideBarFrame);
            if (gradientDrawable != null) {
                gradientDrawable.setColor(MColor);
            }
        }

        // Before the options menu exists, only the on-screen indicator changes.
        // `onWindowFocusChanged` calls this again later.
        if (optionsMenu == null) {
            return;
        }
        // update the brush shape color indicator in the menu
        MenuItem item = optionsMenu.findItem(com.kwad.sdk.R.id.bounceStart);
        LayerDrawable menuIconLayer = (LayerDrawable) item.getIcon();
        GradientDrawable menuGradientDrawable = (GradientDrawable)
                menuIconLayer.findDrawableByLayerId(com.kwad.sdk.R.id.brightnessSlideBarFrame);
        if (menuGradientDrawable != null) {
            menuGradientDrawable.setColor(MColor);
        }
    }

    /**
     * `quality_index`, default 0, becomes the level of the item's LevelListDrawable, which shows
     * the item whose level range contains it.
     */
    public void updateQualityIcon() {
        if (optionsMenu == null) {
            return;
        }
        int qualityIndex = paintView.prefs.getInt("quality_index", 0);
        MenuItem item = optionsMenu.findItem(com.fenlelix.waterpaint.pen.R.id.ksad_continue_btn);
        if (item != null) {
            ((LevelListDrawable) item.getIcon()).setLevel(qualityIndex);
        }
    }

    /**
     * Resizes the brush icon's colour layer about the icon's centre in proportion to the stored
     * radius. The scale is radius / 5, floored at 0.2. On a 48 px icon, radius 2 gives 0.4, so the
     * bounds are 14..33. Radius 0.5 is raised to 0.2, giving 19..28. Above radius 5 the layer
     * extends past the icon's intrinsic bounds.
     */
    public void updateBrushIcon() {
        if (optionsMenu == null) {
            return;
        }
        float brushRadius = paintView.prefs.getFloat("brush_radius", 2.0f);
        MenuItem menuItem = optionsMenu.findItem(com.kwad.sdk.R.id.bounceStart);
        LayerDrawable menuIconLayer = (LayerDrawable) menuItem.getIcon();
        int width = menuIconLayer.getIntrinsicWidth();
        int height = menuIconLayer.getIntrinsicHeight();
        GradientDrawable menuGradientDrawable = (GradientDrawable) menuIconLayer.findDrawableByLayerId(com.kwad.sdk.R.id.brightnessSlideBarFrame);
        float density = brushRadius / (5.0f);
        density = Math.max(density, 0.2f);
        if (menuGradientDrawable != null) {
            int left = (int) ((1.0f - density) * (float) width / 2);
            int top = (int) ((1.0f - density) * (float) height / 2);
            int right = (int) ((1.0f + density) * (float) width / 2);
            int bottom = (int) ((1.0f + density) * (float) height / 2);
            menuGradientDrawable.setBounds(left, top, right, bottom);
        }
    }

    /**
     * Saves without the publish prompts, turns the result into a file path, wraps that file in a
     * FileProvider Uri and sends it through an ACTION_SEND chooser. It returns without sharing
     * when either the Uri or the path is null.
     */
    public final void shareImage(boolean asJpeg) {
        String mType = asJpeg ? "jpeg" : "png";
        String mText = getResources().getString(com.kwad.sdk.R.string.share_text);
        Uri imageUri = saveBitmap(false, asJpeg);
        if (imageUri == null) {
            new IOException("Unable to save file before sharing!");
            return;
        }
        String imagePath = null;
        // Content Uris are resolved through the MediaStore DATA column, file Uris use their path,
        // and any other scheme leaves the path null.
        if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            // The cursor is closed on both the normal path and the exception path, and the
            // exception is then rethrown unchanged.
            try {
                cursor = getContentResolver().query(imageUri, projection,
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    imagePath = cursor.getString(columnIndex);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable throwable) {
                if (cursor != null) {
                    cursor.close();
                }
                throw throwable;
            }
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            imagePath = imageUri.getPath();
        }

        if (imagePath == null) {
            new IOException("Unable to obtain path to file from uri!");
            return;
        }
        // The authority is the package name plus ".provider" and has to match a provider declared
        // for this app. `getUriForFile` throws IllegalArgumentException for a file outside that
        // provider's configured paths.
        String authority = this.getApplicationContext().getPackageName() + ".provider";
        File sharedFile = new File(imagePath);
        Uri sharedFileUri = FileProvider.getUriForFile(this, authority, sharedFile);

        // The intent (used for sharing file)
        Intent shareInt = new Intent(android.content.Intent.ACTION_SEND);
        shareInt.putExtra(android.content.Intent.EXTRA_TEXT, mText);
        shareInt.putExtra(Intent.EXTRA_ORIGINATING_URI, mText);
        shareInt.putExtra(Intent.EXTRA_STREAM, sharedFileUri);
        shareInt.setType("image/" + mType);

        // NEW_TASK lets the receiving app start in its own task.
        shareInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String shareTitle = "Share File";

        Intent chooser = Intent.createChooser(shareInt, shareTitle);
        // Every package that resolves the chooser intent is given read and write access to the
        // shared Uri before the chooser starts.
        List<ResolveInfo> resInfoList = this.getPackageManager()
                .queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resInfo : resInfoList) {
            String packageName = resInfo.activityInfo.packageName;
            this.grantUriPermission(packageName, sharedFileUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(chooser);
    }

    /**
     * Shows the primitive settings popup with its grid of buttons in the center of the screen.
     */

    public void showPopupWindow() {
        // Only one style popup is kept: one already showing is dismissed before the new one
        // replaces the field.
        if (stylePopup != null && stylePopup.isShowing()) {
            stylePopup.dismiss();
        }

        // The popup is a square whose side is the smaller screen dimension, so a 1080×2340 screen
        // gives 1080×1080.
        Size mSize = getScreenSize();
        LayoutInflater popupInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        KsadNotificationDownloadProgressWithoutControlBinding binding =
                DataBindingUtil.inflate(popupInflater,
                        com.kwad.sdk.R.layout.ksad_notification_download_progress_without_control,
                        getRootContainer(), false);

        // Rainbow and speed come from preferences, defaulting to false and 50, and the speed scale
        // is capped at 100.
        binding.setRainbow(WaterPaint.sPref.getBoolean(
                "primitive_is_rainbow", false
        ));
        binding.setSpeed(WaterPaint.sPref.getInt(
                "primitive_speed", 50
        ));
        binding.setMaxSpeed(100);
        View popupCard = binding.getRoot();
        View singleColorButton =
                popupCard.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_card_app_container);
        // The single-colour and rainbow buttons get dispatchers bound to this popup's binding,
        // with codes 1 and 0 picking their actions.
        singleColorButton.setOnClickListener(new ClickDispatcher(binding, 1));

        View rainbowButton =
                popupCard.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_card_app_download_count);
        rainbowButton.setOnClickListener(new ClickDispatcher2(binding,0));
        int size = (int) Math.min(mSize.getWidth(), mSize.getHeight());
        stylePopup = new PopupWindow(popupCard,
                size, size);
        // Touches outside the popup are passed to it, and clipping the content to its outline
        // keeps the card's shape.
        stylePopup.setOutsideTouchable(true);
        stylePopup.getContentView().setClipToOutline(true);
        stylePopup.setAnimationStyle(com.kwad.sdk.R.style.PopupAnimation);
        // Not attaching to the decor frame lets the popup lay out independently of the parent
        // window's decor insets.
        stylePopup.setAttachedInDecor(false);
        GridLayout primitiveGrid = popupCard.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_card_h5_container);
        // Every child of the grid gets the same kind of listener, given the binding, the card view
        // and the value 240.
        for (int i = 0; i < primitiveGrid.getChildCount(); i++) {
            View button = primitiveGrid.getChildAt(i);
            button.setOnClickListener(new PrimitiveClickListener(this, binding, popupCard, 240));
        }

        // Shown centred over the root container, whatever view was tapped.
        stylePopup.showAtLocation(getRootContainer(), Gravity.CENTER, 0, 0);
    }

    public void loadImageFromUri(Uri imgUri) {
        // A null Uri, as from a cancelled picker, loads nothing.
        if (imgUri == null) {
            return;
        }
        // Get actual image dimensions from the URI (bounds only)
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        int imageWidth, imageHeight, orientation;
        // Two streams are opened because reading EXIF and decoding the bounds each consume a
        // stream from its start. Both are closed by try-with-resources. An IOException is logged
        // and nothing is loaded.
        try (InputStream exifStream = getContentResolver().openInputStream(imgUri);
             InputStream boundsStream = getContentResolver().openInputStream(imgUri)) {
            ExifInterface ei = new ExifInterface(exifStream);
            // The EXIF orientation defaults to 1 when the tag is missing. Values 5 to 8 are the
            // transposing or 90/270-degree cases, so the stored width and height are swapped to
            // get the displayed size.
            orientation = ei.getAttributeInt("Orientation", 1);
            BitmapFactory.decodeStream(boundsStream, null, bounds);
            imageWidth = bounds.outWidth;
            imageHeight = bounds.outHeight;
            // Swap width and height if the EXIF orientation turns the image sideways
            if (orientation >= 5) {
                int swap = imageWidth;
                imageWidth = imageHeight;
                imageHeight = swap;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        /* Rotate landscape images by 90 degrees on a portrait screen */
        int rotateAmount = 0;
        // A 4000×3000 photo on a portrait screen is turned 90 degrees, and a 3000×4000 photo on a
        // landscape screen −90. Square images, and images already matching the screen, are not
        // rotated.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT && imageWidth > imageHeight) {
            rotateAmount = 90;
        }
        /* likewise, rotate portrait images by -90 degrees on a landscape screen */
        else if (
                getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE && imageWidth < imageHeight) {
            rotateAmount = -90;
        }

        // Calculate the desired output size
        Size size = PaintRenderer.createCanvasSize(this);

        // The rotation is applied before scaling, so the scale sees the rotated width and height.
        MultiTransformation transformation = new MultiTransformation<>(
                new Rotate(rotateAmount),
                new ScaleTransformation()
        );
        RequestBuilder request = Glide.get(this)
                .getRequestManagerRetriever()
                .get(this)
                .asBitmap()
                .load(imgUri)
                .apply((RequestOptions) new RequestOptions().transform(transformation));
        // Glide delivers the result at the canvas size from `createCanvasSize`, on the main
        // thread.
        request.into(
                new CustomTarget(
                        size.getWidth(),
                        size.getHeight()
                ) {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                Bitmap bitmap = (Bitmap) resource;
                // Creates the renderer when none exists yet, so a loaded image can become the
                // first painting.
                if (MySurfaceView.painter == null) {
                    MySurfaceView.painter = new PaintRenderer();
                }
                // History is pushed both before and after `paintBitmap` is replaced, so it holds
                // entries on each side of the swap.
                MySurfaceView.painter.pushHistory();
                PaintRenderer state = MySurfaceView.painter;
                // A mutable ARGB_8888 copy is stored because Glide can reuse bitmaps it has
                // delivered, and the renderer needs one it can draw on.
                Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                MySurfaceView surfaceView = paintView;
                state.paintBitmap = copy;
                // `configure` is run with the surface after the new bitmap is set, and
                // `refreshCanvas` then draws it, or only stops a draw thread that is still
                // running.
                state.configure(surfaceView);
                MySurfaceView.painter.pushHistory();
                refreshCanvas();
            }

            // Nothing is released here because the renderer keeps its own copy, not Glide's
            // bitmap.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Builds the quality menu with one untitled item per name in
     * `EditorConstants.qualityIconNames`, in that order, and sends choices to menu callback code
     * 3.
     */
    public void canvasDPIMenu(View view) {
        if (view == null) {
            return;
        }

        // As with the file menu, the renderer gets the current surface bitmap before the menu
        // opens.
        MySurfaceView.painter.drawPatch(paintView.getSurfaceBitmap());
        PowerMenuAdapter adapter = new PowerMenuAdapter();
        CustomPowerMenu.Builder builder = new CustomPowerMenu.Builder<>(this, adapter);

        // Styling and show menu
        int iconSize = (int) (getResources().getDimension(com.kwad.sdk.R.dimen.mtrl_extended_fab_icon_size) * 1.5f);
        builder.setWidth(iconSize);
        builder.setMenuRadius(20.0F);
        builder.setMenuShadow(10.0F);
        builder.setShowBackground(false);
        builder.setLifecycleOwner(this);

        for (String iconName : EditorConstants.qualityIconNames) {
            // Icons are looked up by name at run time. A missing drawable gives id 0, and
            // `getDrawable` then throws Resources.NotFoundException.
            int drawableResourceId = getResources().getIdentifier(iconName, "drawable", getPackageName());
            Drawable iconPen = getResources().getDrawable(drawableResourceId, getTheme());
            PowerMenuItem penItem = new PowerMenuItem(iconPen);
            builder.addItem(penItem);
        }

        powerMenu = builder.build();
        powerMenu.setOnMenuItemClickListener(new MainActivityMenuCallback(this, 3));
        showPowerMenu(view);
    }

    @Override
    public void onBackPressed() {
        // Back closes the style popup first; only when none is showing does back do its normal
        // action.
        if (stylePopup != null && stylePopup.isShowing()) {
            stylePopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the activity's views. Portrait uses a Toolbar as the action bar, while landscape
     * puts the same menu into a navigation drawer. It then wires the brush bar, may show a promo
     * dialog, and starts banner rotation for users who are not premium.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.kwad.sdk.R.layout.activity_main_canvas);

        // The decor view's background is cleared, so the window draws no background behind the
        // content.
        getWindow().getDecorView().setBackground(null);
        paintView = findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_no_title_common_content_text);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toolbar bar = findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_actionbar_landscape_vertical);
            setSupportActionBar(bar);
            bar.inflateMenu(com.kwad.sdk.R.menu.main_menu);
            ActionBar titleBar = getSupportActionBar();
            Objects.requireNonNull(titleBar);
            titleBar.setDisplayShowTitleEnabled(false);
        } else {
            NavigationView navdrawer = findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_ad_cover);
            // Calling `onCreateOptionsMenu` directly inflates the main menu into the drawer's
            // menu, so drawer items share ids with the toolbar items.
            onCreateOptionsMenu(navdrawer.getMenu());
            // Clearing the tint keeps the icons' own colours, which the colour and brush
            // indicators change at run time.
            navdrawer.setItemIconTintList(null);
            navdrawer.setNavigationItemSelectedListener(this);
        }

        brushSizeBar = findViewById(com.kwad.sdk.R.id.brightnessSlideBar);
        // The stored radius times 20, rounded: the default 2 gives 40, and 2.37 gives 47.
        int progress = Math.round(paintView.prefs.getFloat("brush_radius", 2) * 20);
        brushSizeBar.setProgress(progress);
        brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at the bar's initial value, so a touch that ends without moving the thumb
            // writes back the same radius.
            public float progressValue = progress / 20.0f;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 47 becomes a radius of 2.35.
                progressValue = progress / 20.0f;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The radius is written only when the drag ends, and the value is the last one
                // seen in onProgressChanged, or the bar's starting value when the thumb never moved.
                paintView.prefs.edit().putFloat("brush_radius", progressValue).apply();
            }
        });

        // The surface view receives the root layout so it can work with the layout around it.
        paintView.rootLayout = (ConstraintLayout) findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_close_btn);
        toolHistory = new ToolHistory(this);

        String lastShowed = "last_showed_promo";
        // The promo dialog shows only when remote config has a non-empty `promo_video` that
        // differs from the value stored under `last_showed_promo`, and the activity is still
        // alive. "Later" does nothing, so the same promo can appear on the next create.
        String newPromo = WaterPaint.mFirebaseRemoteConfig.values.getOrDefault("promo_video", "");
        if (!newPromo.isEmpty() && !WaterPaint.sPref.getString(lastShowed, "").equals(newPromo)
            && !isFinishing() && !isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(com.kwad.sdk.R.string.promo_message));
            builder.setNegativeButton(com.kwad.sdk.R.string.later, DialogButtonListener2.NO_OP);
            builder.setNeutralButton(com.kwad.sdk.R.string.no_thanks, new PromoSaveClickListener(newPromo));
            builder.setPositiveButton(com.kwad.sdk.R.string.ok, new PromoLinkClickListener(this, newPromo));
            dialog = builder.create();
            dialog.show();
        }

        // For users who are not premium, banner ads rotate on a timer with no initial delay and a
        // period of the config value in seconds times 1000. Timer rejects a period of zero or
        // less, so the config value must be positive.
        if (!billing.isPremium()) {
            bannerTimer = new Timer();
            long interval = WaterPaint.mFirebaseRemoteConfig.getLong("banner_ad_rotate_frequency");
            BannerAdTask mAdTask = new BannerAdTask(this);
            bannerTimer.scheduleAtFixedRate(mAdTask, 0, interval * 1000);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating before calling super puts the main menu items first, and returning true lets
        // the menu be displayed.
        this.getMenuInflater().inflate(com.kwad.sdk.R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        toolHistory.setEnabled(true);
        // The preference listener is unregistered only when both the view and its preferences
        // exist.
        if (paintView != null && paintView.prefs != null) {
            paintView.prefs.unregisterOnSharedPreferenceChangeListener(paintView.prefListener);
        }
    }

    // Keys move (A/D/S/W, arrows) or scale (Z/X, +/-, delete) the painting
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any touch gesture in progress is completed before the key moves or scales the painting.
        paintView.touchState.complete();
        float moveX = 0.0F;
        float moveY = 0.0F;
        float scaling = 1.0F;
        // Each mapped key either moves by 0.02 along one axis or scales by 0.98 or 1.02. Z, plus
        // and the unknown key code use 0.98, while X, minus and delete use 1.02. Unmapped keys go
        // to super and record nothing.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            scaling = 0.98F;
        } else if (keyCode == KeyEvent.KEYCODE_A) {
            moveX = -0.02F;
        } else if (keyCode == KeyEvent.KEYCODE_D) {
            moveX = 0.02F;
        } else if (keyCode == KeyEvent.KEYCODE_S) {
            moveY = 0.02F;
        } else if (keyCode == KeyEvent.KEYCODE_Z) {
            scaling = 0.98F;
        } else if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_MINUS) {
            scaling = 1.02F;
        } else if (keyCode == KeyEvent.KEYCODE_PLUS) {
            scaling = 0.98F;
        } else if (keyCode == KeyEvent.KEYCODE_W) {
            moveY = -0.02F;
        } else if (keyCode == KeyEvent.KEYCODE_X) {
            scaling = 1.02F;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            moveY = -0.02F;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            moveY = 0.02F;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            moveX = -0.02F;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            moveX = 0.02F;
        } else {
            return super.onKeyDown(keyCode, event);
        }

        // The canvas's own id is recorded, so a key action counts as tool use.
        toolHistory.record(paintView.getId());
        // Each branch above sets only one of scaling or movement, so exactly one of the two is
        // applied. The result is drawn straight into `pixelCanvas` and invalidated.
        if (scaling != 1.0F) {
            MySurfaceView.painter.scale(scaling);
        } else if (moveX != 0.0F || moveY != 0.0F) {
            MySurfaceView.painter.translate(moveX, moveY);
        }

        MySurfaceView.painter.drawTo(paintView.pixelCanvas);
        paintView.invalidate();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A selection flagged by `ignoreTouch` is swallowed once and the flag cleared, still
        // returning super's result.
        if (ignoreTouch) {
            ignoreTouch = Boolean.FALSE;
            return super.onOptionsItemSelected(item);
        }
        toolHistory.record(item.getItemId());
        // Settings opens directly; every other item is wrapped in `MenuSelectionAction` and passes
        // through the ad gate.
        if (item.getItemId() == com.kwad.sdk.R.id.design_menu_item_action_area) {
            handleMenuItem(item);
        } else {
            runWithInterstitialAd(new MenuSelectionAction(this, item));
        }
        return super.onOptionsItemSelected(item);
    }

    /** Landscape: the drawer holds the toolbar's menu, and its items act the same. */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup is dismissed when the activity pauses, so none stays anchored to a window in
        // the background.
        if (powerMenu != null && powerMenu.isShowing()) {
            powerMenu.dismiss();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // On regaining focus, the brush size, quality and colour icons are redrawn from
        // preferences, picking up changes made in other screens. On losing focus, tool history
        // recording is disabled.
        if (hasFocus) {
            updateBrushIcon();
            updateQualityIcon();
            setColorIndicator(paintView.prefs.getInt("color", 0));
        } else {
            toolHistory.setEnabled(false);
        }
    }

}
