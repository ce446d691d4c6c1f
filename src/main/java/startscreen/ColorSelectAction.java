/*
 * Records a chosen color card and tells the activity to select it. The function argument is
 * ignored, and apply returns null.
 */
package startscreen;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlelix.waterpaint.start_screen.StartupActivity;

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
        Objects.requireNonNull(activity);
        // pickedIds is static, so every activity instance shares the recorded picks.
        StartupActivity.pickedIds.add(colorIndex);
        // INVISIBLE, so the view keeps its layout space.
        view.setVisibility(View.INVISIBLE);
        // colorIndex holds the card's resource id from ColorPagerAdapter, and showAll holds that
        // adapter's showDivider flag.
        activity.selectResource(colorIndex, showAll);
        return null;
    }
}
