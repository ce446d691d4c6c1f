/*
 * Sizes a scroll view to fit a list. It measures every adapter item at its natural height, adds a
 * 10dp margin, caps the sum at 400dp, and sets the result as the scroll view's minimum height.
 */
package app.handlers;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.kwad.sdk.R;
import com.fenlelix.waterpaint.NewSettingActivity;
import com.fenlelix.waterpaint.WaterPaint;

import app.config.ConfigData;

import java.util.ArrayList;

public final class ListHeightAdjuster implements Action {
    public final View root;
    public final ListView list;

    public ListHeightAdjuster(View root, ListView list) {
        this.root = root;
        this.list = list;
    }

    @Override
    public final void execute() {
        View root = this.root;
        ListView list = this.list;

        ArrayList<ConfigData> configs = NewSettingActivity.configList;

        ScrollView view = root.findViewById(R.id.ksad_download_size);
        float limit = WaterPaint.dpToPx(400.0f);
        float whole = WaterPaint.dpToPx(10.0f);

        // An UNSPECIFIED spec lets each item report its full wanted height, with no limit from a
        // parent.
        int standardSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // Sum the measured heights of all list items.
        ListAdapter adapter = list.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View itemView = adapter.getView(i, null, list);
            itemView.measure(standardSpec, standardSpec);
            totalHeight += itemView.getMeasuredHeight();
        }

        // E.g. with limit 800 and whole 20, three items of 120px give min(800, 20 + 360) = 380;
        // once the items pass 780px, the height stays at 800.
        int height = (int) Math.min(limit, whole + totalHeight);
        view.setMinimumHeight(height);
    }
}
