package startscreen;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlelix.waterpaint.start_screen.StartupActivity;

import java.util.HashSet;
import java.util.Objects;
import java.util.function.Function;

public final class ColorSelectAction implements Function {
    public final StartupActivity activity;
    public final int colorIndex;
    public final View view;
    public final boolean showAll;

    public ColorSelectAction(StartupActivity activity, int colorIndex, View view, RecyclerView recyclerView, boolean showAll) {
        this.activity = activity;
        this.colorIndex = colorIndex;
        this.view = view;
        this.showAll = showAll;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        StartupActivity startupActivity = this.activity;
        int i = this.colorIndex;
        View view = this.view;
        boolean z = this.showAll;
        Void r5 = (Void) obj;
        HashSet<Integer> hashSet = StartupActivity.pickedIds;
        Objects.requireNonNull(startupActivity);
        // Records the selection in the shared static set. Adding a value already present has no
        // effect.
        StartupActivity.pickedIds.add(Integer.valueOf(i));
        // 4 is View.INVISIBLE, so the view keeps its layout space.
        view.setVisibility(4);
        startupActivity.selectResource(i, z);
        return null;
    }
}
