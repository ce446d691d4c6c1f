/*
 * Reacts to a seek bar position by mapping it to a width breakpoint and scaling that by the
 * current ratio, which it gets from the activity. It writes both canvas dimensions and the
 * position into the binding's numbered properties, and the orientation decides which dimension
 * goes where.
 */
package startscreen;

import com.fenlelix.waterpaint.start_screen.StartupActivity;

import java.util.Objects;
import java.util.function.Function;

import ui.binding.SeekBarBinding;

import app.paint.EditorConstants;

public final class CanvasSizeUpdater implements Function {
    public final StartupActivity activity;
    public final SeekBarBinding paintState;
    public final int orientation;

    public CanvasSizeUpdater(StartupActivity activity, SeekBarBinding paintState, int orientation) {
        this.activity = activity;
        this.paintState = paintState;
        this.orientation = orientation;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // Unboxing in the next lines throws NullPointerException if the function is given null.
        Integer num = (Integer) obj;
        Objects.requireNonNull(activity);
        int ratioIndex = paintState.ratioIndex;
        // The seek bar position indexes widthBreakpoints, so it must stay below that array's
        // length.
        int width = EditorConstants.widthBreakpoints[num.intValue()];
        // The int cast truncates: breakpoint 300 with ratio 1.333 gives 399.9, which is stored as
        // 399.
        int aspectRatio = (int) (activity.getAspectRatio(ratioIndex) * width);
        // In orientation 1, property 5 gets the ratio-scaled value and property 6 the breakpoint;
        // otherwise the two swap. For example, breakpoint 100 with ratio 1.5 gives 150.
        paintState.setProperty(5, orientation == 1 ? aspectRatio : width);
        if (orientation == 1) {
            aspectRatio = width;
        }
        paintState.setProperty(6, aspectRatio);
        // The raw position is stored last, as property 3.
        paintState.setProperty(3, num);
        // The result is always null, so callers get nothing back.
        return null;
    }
}
