package app.handlers;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.b_2;

import com.fenlelix.waterpaint.MainActivity;
import com.fenlelix.waterpaint.MySurfaceView;

import app.listener.PermissionListener;
import app.menu.PowerMenuItem;

public final class ToolbarActionHandler implements PermissionListener {

    public final MainActivity activity;
    public final boolean enabled;

    public ToolbarActionHandler(MainActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void onItemClick(int position, Object item) {
        PowerMenuItem pmi = (PowerMenuItem) item;
        // The menu is dismissed before any action, whatever tag was chosen.
        activity.powerMenu.dismiss();
        switch (pmi.tag) {
            case "draw_primitive":
                activity.showPopupWindow();
                break;
            case "undo":
                // enabled is fixed at construction; when it is false, undo does nothing.
                if (enabled) {
                    activity.refreshCanvas();
                }
                break;
            case "effect":
                MainActivity mainActivity = activity;
                b_2.a_2 builder = new b_2.a_2(mainActivity);
                builder.a.f = builder.a.a.getText(2131820617);
                RateAppListener rateAppListener = new RateAppListener(mainActivity);
                builder.a.g = builder.a.a.getText(2131820622);
                builder.a.h = rateAppListener;
                DialogButtonListener dialogButtonListener = DialogButtonListener.CONFIRM;
                builder.a.i = builder.a.a.getText(2131820597);
                builder.a.j = dialogButtonListener;
                // Stored on the activity before show(), so the activity holds the dialog that is
                // showing.
                mainActivity.dialog = builder.a();
                mainActivity.dialog.show();
                // These lookups come after show(); the cast requires the message view to be a
                // TextView.
                TextView v = (TextView) mainActivity.dialog.findViewById(android.R.id.message);
                v.setTextSize(20f);
                v.setGravity(Gravity.CENTER_HORIZONTAL);
                Button positive = mainActivity.dialog.c(DialogInterface.BUTTON_POSITIVE);
                Button negative = mainActivity.dialog.c(DialogInterface.BUTTON_NEGATIVE);
                // Both buttons get the same layout params object, so both have weight 10.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positive.getLayoutParams();
                layoutParams.weight = 10f;
                positive.setLayoutParams(layoutParams);
                negative.setLayoutParams(layoutParams);
                break;
            case "clear":
                // The touch mode is saved here and restored after the reset below.
                int state = this.activity.paintView.touchState.mode;
                Bitmap scratchBitmap = this.activity.paintView.getSurfaceBitmap();
                // The current surface is written into the painting first, so the snapshot below
                // includes it.
                MySurfaceView.painter.drawPatch(scratchBitmap);
                PaintRenderer painter = MySurfaceView.painter;
                Bitmap ex = painter.paintBitmap;
                if (ex != null) {
                    if (System.currentTimeMillis() - painter.lastSnapshotTime > 2_000) {
                        painter.lastSnapshotTime = System.currentTimeMillis();
                        // Same two-second limit as saveSnapshot. Null bounds make this a
                        // full-bitmap snapshot that undo restores whole.
                        painter.saveAsync(ex, null);
                    }
                }

                MainActivity act = this.activity;
                act.paintView.touchState.reset();
                // A new blank bitmap replaces the painting and is drawn to the surface.
                MySurfaceView.painter.initBitmap(act.paintView);
                MySurfaceView.painter.drawTo(act.paintView.pixelCanvas);
                act.paintView.invalidate();
                act.paintView.resetVectorField(act.paintView.kernelAddress);
                act.paintView.smoothMass(act.paintView.kernelAddress, act.paintView.prefs
                        .getFloat("init_mass", 0f), 1f);
                act.paintView.touchState.setMode(state);
                break;
        }
    }
}
