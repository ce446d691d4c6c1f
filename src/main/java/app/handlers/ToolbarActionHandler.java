/*
 * Routes clicks on the toolbar's power menu by item id, closing the menu first. Undo refreshes the
 * canvas only when enabled is set, and effect shows a rating dialog. Clear saves what is on screen
 * as a snapshot, then starts a fresh bitmap and resets the field. Ids not listed are ignored.
 */
package app.handlers;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenlelix.waterpaint.MainActivity;
import com.fenlelix.waterpaint.MySurfaceView;
import com.fenlelix.waterpaint.R;

import com.skydoves.powermenu.OnMenuItemClickListener;

import menuitems.PowerMenuItem;

public final class ToolbarActionHandler implements OnMenuItemClickListener {

    public final MainActivity activity;
    public final boolean enabled;

    public ToolbarActionHandler(MainActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void onItemClick(int position, Object item) {
        PowerMenuItem pmi = (PowerMenuItem) item;
        activity.powerMenu.dismiss();
        switch (pmi.id) {
            case "draw_primitive":
                activity.showPopupWindow();
                break;
            case "undo":
                if (enabled) {
                    activity.refreshCanvas();
                }
                break;
            case "effect":
                MainActivity mainActivity = activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setMessage(builder.getContext().getText(R.string.rate_message));
                RateAppListener rateAppListener = new RateAppListener(mainActivity);
                builder.setPositiveButton(builder.getContext().getText(R.string.rate_ok), rateAppListener);
                DialogButtonListener dialogButtonListener = DialogButtonListener.CONFIRM;
                builder.setNegativeButton(builder.getContext().getText(R.string.rate_later), dialogButtonListener);
                mainActivity.dialog = builder.create();
                mainActivity.dialog.show();
                // Message view and buttons exist only after show, so the styling must follow it.
                TextView v = (TextView) mainActivity.dialog.findViewById(android.R.id.message);
                v.setTextSize(20f);
                v.setGravity(Gravity.CENTER_HORIZONTAL);
                Button positive = mainActivity.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button negative = mainActivity.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                // Both buttons take the same params with weight 10 and so share the row equally;
                // this cast needs a LinearLayout button bar.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positive.getLayoutParams();
                layoutParams.weight = 10f;
                positive.setLayoutParams(layoutParams);
                negative.setLayoutParams(layoutParams);
                break;
            case "clear":
                // The touch state is saved here and set back at the end, because reset clears it
                // while the bitmap is rebuilt.
                int state = this.activity.paintView.touchState.restart;
                Bitmap scratchBitmap = this.activity.paintView.getSurfaceBitmap();
                // Writes the surface into the current window of paintBitmap first, so the snapshot
                // holds what is shown.
                MySurfaceView.painter.drawPatch(scratchBitmap);
                PaintRenderer painter = MySurfaceView.painter;
                Bitmap ex = painter.paintBitmap;
                if (ex != null) {
                    // Uses the same two-second spacing as saveSnapshot. Null bounds make
                    // processNext restore the snapshot as the whole bitmap.
                    if (System.currentTimeMillis() - painter.lastSnapshotTime > 2_000) {
                        painter.lastSnapshotTime = System.currentTimeMillis();
                        painter.saveAsync(ex, null);
                    }
                }

                MainActivity act = this.activity;
                act.paintView.touchState.reset();
                // The blank bitmap is drawn to the view, then the vector field is reset and the
                // mass is set using the stored init_mass, which defaults to 0.
                MySurfaceView.painter.initBitmap(act.paintView);
                MySurfaceView.painter.drawTo(act.paintView.pixelCanvas);
                act.paintView.invalidate();
                act.paintView.resetVectorField(act.paintView.kernelAddress);
                act.paintView.smoothMass(act.paintView.kernelAddress, act.paintView.prefs
                        .getFloat("init_mass", 0f), 1f);
                act.paintView.touchState.setState(state);
                break;
        }
    }
}
