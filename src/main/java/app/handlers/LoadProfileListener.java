/*
 * Reads the selected saved profile file as XML and puts it in place of the last profile in the
 * pager. It closes the dialog and jumps the pager to the last page. It then parses the file with
 * the activity's parseConfig and stores the result in the config model and the "Custom"
 * preferences. Finally it rebinds the changed settings rows and selects that page.
 */
package app.handlers;

import android.content.Context;
import android.view.View;

import com.fenlelix.waterpaint.NewSettingActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.config.ConfigData;

public class LoadProfileListener implements View.OnClickListener {
    public final NewSettingActivity activity;
    public final File[][] files;
    public final AtomicInteger index;

    public LoadProfileListener(NewSettingActivity activity, File[][] files, AtomicInteger index) {
        this.activity = activity;
        this.files = files;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
        // The last pager position holds the profile that gets replaced: with 5 pages, currentPos
        // is 4.
        int currentPos = activity.viewPager.getAdapter().getItemCount() - 1;
        // The pager is moved to currentPos before the configuration at that index is replaced.
        activity.viewPager.setCurrentItem(currentPos, false);
        // files[0] is the current list of saved files, and index selects the file within it.
        try (FileInputStream in = new FileInputStream(files[0][index.get()])) {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            // A new parser is made for every click. A null encoding lets the parser detect the
            // encoding from the document.
            xpp.setInput(in, null);
            // Moves past the document start so parseConfig begins at the first tag.
            xpp.next();
            ConfigData configuration = activity.parseConfig(xpp);
            activity.configModel.configs.set(currentPos, configuration);
            // The loaded configuration is also saved as the profile with an empty name in the
            // "Custom" preferences.
            ProfilePreferences.saveProfile(activity.getSharedPreferences("Custom",
                    Context.MODE_PRIVATE), "", configuration);
            // Only positions reported as changed are refreshed.
            for (int keyPosition : activity.settingsAdapter.changedPositions(configuration)) {
                // The final false is the payload, which marks a partial rebind of that single row.
                activity.settingsAdapter.notifyItemRangeChanged(keyPosition, 1, false);
            }
            activity.selectConfig(currentPos);
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
    }
}
