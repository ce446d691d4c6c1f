/*
 * A shared base activity for the app's screens. onCreate caches the connectivity service and the
 * app-wide billing and account objects, and onCreateOptionsMenu keeps the menu so
 * setMenuItemVisible can change its items later. The rest are helpers: toasts, a one-button
 * message dialog stored in the dialog field, the content frame and the screen size, aspect ratios
 * from EditorConstants, a launch-count check against a remote value, and loading the simulation
 * profiles from the packaged XML.
 */
package app.handlers;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fenlelix.waterpaint.NewSettingActivity;
import com.fenlelix.waterpaint.WaterPaint;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.config.ConfigData;
import app.dialogs.DialogHelper;
import app.paint.EditorConstants;
import services.AccountManager;
import services.Billing;

/** The base of every screen: dialogs, toasts, the options menu, screen size and premium state. */
public class PaintActivity extends AppCompatActivity {
    public static final int DEFAULT_MODE = 0;

    /** The dialog showing now, dismissed by its buttons' listeners. */
    public AlertDialog dialog;
    /** Confirms the action that the showing dialog asks for. */
    public DialogHelper helper;
    public Menu optionsMenu;
    public ConnectivityManager connectivityManager;
    public Billing billing;
    public AccountManager accountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // These read WaterPaint's static fields as they are at onCreate, so a later change there
        // is not seen here.
        billing = WaterPaint.billing;
        accountManager = WaterPaint.accountManager;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept for setMenuItemVisible, which does nothing until this has run, or when no item has
        // the given id.
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    public void setMenuItemVisible(int id, boolean visible) {
        MenuItem item = optionsMenu == null ? null : optionsMenu.findItem(id);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToastById(int textId) {
        showToast(getString(textId));
    }

    /** A message with an OK button, e.g. why a permission is needed. */
    public void showMessageDialog(int messageId) {
        // Overwrites the dialog field, so any earlier dialog is no longer reachable through it.
        dialog = new AlertDialog.Builder(this)
                .setMessage(messageId)
                .setPositiveButton(com.kwad.sdk.R.string.ok, DialogButtonListener2.CANCEL)
                .create();
        dialog.show();
    }

    /** The content frame that popups and dialog layouts are inflated against. */
    public ViewGroup getRootContainer() {
        return findViewById(android.R.id.content);
    }

    public Size getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    /** The short side over the long side; the first ratio (null) is the screen's own. */
    public float getAspectRatio(int index) {
        // index must lie within aspectRatios, or an ArrayIndexOutOfBoundsException is thrown.
        Float ratio = EditorConstants.aspectRatios[index];
        if (ratio != null) {
            return ratio;
        }
        Size size = getScreenSize();
        // Example: a 1080x2340 screen gives 1080 / 2340, about 0.46. The result is the same in
        // either orientation, because min and max are taken.
        return (float) Math.min(size.getWidth(), size.getHeight())
                / Math.max(size.getWidth(), size.getHeight());
    }

    /** True once the app has been launched as often as the remote "launch_threshold" asks. */
    public boolean isLaunchThresholdReached() {
        // A missing launch_count counts as 0, so with a threshold of 0 this is already true on the
        // first launch.
        return WaterPaint.sPref.getInt("launch_count", 0)
                >= WaterPaint.mFirebaseRemoteConfig.getLong("launch_threshold");
    }

    /** The simulation profiles of res/xml/profiles.xml, each read as the settings screen reads it. */
    public ArrayList<ConfigData> loadStyles() throws XmlPullParserException, IOException {
        ArrayList<ConfigData> styles = new ArrayList<>();
        XmlResourceParser xpp = getResources().getXml(com.kwad.sdk.R.xml.profiles);
        // Every profile start tag anywhere in the document is handed to parseConfig with the
        // parser positioned on it; all other events are skipped.
        while (xpp.next() != XmlPullParser.END_DOCUMENT) {
            if (xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("profile")) {
                styles.add(NewSettingActivity.parseConfig(xpp));
            }
        }
        xpp.close();
        return styles;
    }

    /** The index-th simulation profile of the shipped config XML; null past the last. */
    public ConfigData loadStyleByIndex(int index) throws XmlPullParserException, IOException {
        ArrayList<ConfigData> styles = loadStyles();
        // The whole file is parsed on every call, so each lookup repeats the full read.
        return index < styles.size() ? styles.get(index) : null;
    }
}
