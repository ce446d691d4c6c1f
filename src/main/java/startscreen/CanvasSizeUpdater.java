package startscreen;

import com.fenlelix.waterpaint.start_screen.StartupActivity;

import java.util.HashSet;
import java.util.Objects;
import java.util.function.Function;

import ui.binding.SeekBarBinding;

import app.handlers.PaintActivity;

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
        PaintActivity paintActivity = this.activity;
        SeekBarBinding paintState = this.paintState;
        int orientation = this.orientation;
        Integer num = (Integer) obj;
        HashSet<Integer> hashSet = StartupActivity.pickedIds;
        Objects.requireNonNull(paintActivity);
        int i = paintState.ratioIndex;
        // The seek bar position indexes widthBreakpoints, so it must stay below that array's
        // length.
        int i2 = EditorConstants.widthBreakpoints[num.intValue()];
        int aspectRatio = (int) (paintActivity.getAspectRatio(i) * i2);
        // In orientation 1, property 5 gets the ratio-scaled value and property 6 the breakpoint;
        // otherwise the two swap. For example, breakpoint 100 with ratio 1.5 gives 150.
        paintState.setProperty(5, orientation == 1 ? aspectRatio : i2);
        if (orientation == 1) {
            aspectRatio = i2;
        }
        paintState.setProperty(6, aspectRatio);
        // The raw position is stored last, as property 3.
        paintState.setProperty(3, num);
        return null;
    }
}
