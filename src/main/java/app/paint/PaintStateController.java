/*
 * Maps integer state codes 1 to 6 onto actions of the main activity's paint view, and records the
 * last applied code in restart, which starts at 1. Each action swaps the state button's
 * background, stops or starts the draw thread, and finishes with stopDrawing. Most actions return
 * early when the view's kernelAddress is 0, and restart, pause, resume and complete also skip a
 * repeat of the recorded state; reset runs unconditionally.
 */
package app.paint;

import android.widget.ImageButton;

import com.kwad.sdk.R;
import com.fenlelix.waterpaint.MainActivity;
import com.fenlelix.waterpaint.MySurfaceView;

public class PaintStateController {
    private static final int RELOAD = 1;
    private static final int PAUSE = 2;
    private static final int RESUME = 3;
    private static final int RESTART = 4;
    private static final int COMPLETED = 5;
    private static final int STOP = 6;

    public MainActivity activity;
    /**
     * Last applied state code; the guarded actions compare against it to skip a repeat, so a
     * second pause() in a row does nothing.
     */
    public int restart;

    public PaintStateController(MainActivity activity) {
        this.activity = activity;
        this.restart = 1;
    }

    public void setState(int state) {
        // Zero is rejected with a NullPointerException; codes outside 1 to 6 fall through the
        // switch and do nothing.
        if (state == 0) {
            throw new NullPointerException();
        }
        switch (state) {
            case RELOAD:
                reset();
                break;
            case PAUSE:
                pause();
                break;
            case RESUME:
                resume();
                break;
            case RESTART:
                restart();
                break;
            case COMPLETED:
                complete();
                break;
            case STOP:
                stop();
                break;
        }
    }

    public void restart() {
        // Runs only on a change of state with a live kernel: with restart at 2 and a non-zero
        // kernelAddress it proceeds, while with restart already at 4 it returns at once.
        if (!(restart == RESTART) && !(activity.paintView.kernelAddress == 0)){
            restart = RESTART;
            ImageButton button = activity.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_reward_apk_info_score);
            button.setBackgroundResource(R.drawable.gdt_ic_browse);
            if (activity.paintView.drawThread != null) {
                activity.paintView.drawThread.stopThread();
            }
            MySurfaceView aux = activity.paintView;
            // The draw thread is already stopped when the vector field is reset and the mass is
            // smoothed to the init_mass preference (0 if unset), before drawing stops.
            aux.resetVectorField(aux.kernelAddress);
            aux = activity.paintView;
            float mass = aux.prefs.getFloat("init_mass", 0);
            aux.smoothMass(aux.kernelAddress, mass, 1f);
            activity.paintView.stopDrawing();
        }
    }

    public void pause() {
        if (!(restart == PAUSE) && !(activity.paintView.kernelAddress == 0)){
            restart = PAUSE;
            ImageButton button = activity.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_reward_apk_info_score);
            button.setBackgroundResource(R.drawable.gdt_ic_pause);
            activity.paintView.startDrawThread();
            activity.paintView.stopDrawing();
        }
    }

    public void resume() {
        if (!(restart == RESUME) && !(activity.paintView.kernelAddress == 0)) {
            restart = RESUME;
            ImageButton button = activity.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_reward_apk_info_score);
            button.setBackgroundResource(R.drawable.gdt_ic_progress_thumb_normal);
            activity.paintView.startDrawThread();
            activity.paintView.stopDrawing();
        }
    }

    public void stop() {
        // Unlike the other guarded actions, stop has no repeat check, so calling it twice repeats
        // all of its work.
        if (activity.paintView.kernelAddress == 0) { return; }
        if (activity.paintView.vectorField != null) {
            ImageButton button = activity.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_reward_apk_info_score);
            // The icon comes from the current vector field; with no vector field the button keeps
            // its previous background.
            button.setBackgroundResource(activity.paintView.vectorField.getIconRes());
        }
        restart = STOP;
        if (activity.paintView.drawThread != null) {
            activity.paintView.drawThread.stopThread();
        }
        activity.paintView.stopDrawing();
    }

    public void reset() {
        // reset needs neither a kernel nor a change of state, so it always records RELOAD and
        // stops the thread and drawing.
        restart = RELOAD;
        if (activity.paintView.drawThread != null) {
            activity.paintView.drawThread.stopThread();
        }
        activity.paintView.stopDrawing();
    }

    public void complete() {
        // Completion also needs a non-null surface bitmap, which is handed to the shared static
        // painter after the same vector-field reset and mass smoothing that restart performs.
        if ((restart != COMPLETED) && !((activity.paintView.getSurfaceBitmap() == null)) && !((activity.paintView.kernelAddress == 0))) {
            restart = COMPLETED;
            ImageButton button = activity.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_reward_apk_info_score);
            button.setBackgroundResource(R.drawable.ic_crown);
            if (activity.paintView.drawThread != null) {
                activity.paintView.drawThread.stopThread();
            }
            MySurfaceView aux = activity.paintView;
            aux.resetVectorField(aux.kernelAddress);
            aux = activity.paintView;
            float mass = aux.prefs.getFloat("init_mass", 0);
            aux.smoothMass(aux.kernelAddress, mass, 1.0f);
            MySurfaceView.painter.drawPatch(activity.paintView.getSurfaceBitmap());
            activity.paintView.stopDrawing();
        }
    }
}
