/*
 * Deletes the saved profile file at the shared index, then brings everything that mirrors the
 * saved list back in step: files[0], the list adapter, the list selection, the activity's saved
 * list and the caller's refresh action. files and index are shared holders, a one-element array
 * and an AtomicInteger, so the activity and this listener see the same list and the same
 * selection.
 */
package app.handlers;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenlelix.waterpaint.NewSettingActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DeleteProfileListener implements View.OnClickListener {
    public final NewSettingActivity activity;
    public final File[][] files;
    public final AtomicInteger index;
    public final ArrayAdapter adapter;
    public final ArrayList items;
    public final ListView listView;
    public final Action refreshCallback;


    public DeleteProfileListener(NewSettingActivity activity, File[][] files, AtomicInteger index, ArrayAdapter adapter, ArrayList items, ListView listView, Action refreshCallback) {
        this.activity = activity;
        this.files = files;
        this.index = index;
        this.adapter = adapter;
        this.items = items;
        this.listView = listView;
        this.refreshCallback = refreshCallback;
    }

    @Override
    public void onClick(View view) {
        // With one saved file or none, the dialog is closed, but the deletion still goes ahead.
        if (files[0].length <= 1) {
            if (activity.dialog != null && activity.dialog.isShowing()) {
                activity.dialog.dismiss();
            }
        }
        // index must point into files[0] as it stood before the click. The steps below run
        // whatever File.delete returns.
        files[0][index.get()].delete();
        // The list is reloaded from the activity after the delete.
        files[0] = this.activity.listSavedFiles();
        // Removes the adapter entry at the same index as the deleted file.
        adapter.remove(items.get(index.get()));
        adapter.notifyDataSetChanged();
        // Clicking the first row moves the selection to position 0.
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        activity.refreshSavedList();
        // The caller's action runs last, after the activity has refreshed its own saved list.
        refreshCallback.execute();
    }
}
