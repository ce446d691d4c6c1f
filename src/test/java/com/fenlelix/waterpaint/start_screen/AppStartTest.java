/*
 * Starts the app the way the launcher would, checks that the start screen has filled its tabs,
 * lists and toolbar, and saves a screenshot of the whole window. It resolves the launch intent,
 * builds that activity, then waits for the start button's image, which is loaded off the main
 * thread, before reading any views. Finally it draws the decor view into a bitmap and writes it
 * out as a PNG.
 */
package com.fenlelix.waterpaint.start_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.kwad.sdk.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command: opens the manifest's launcher activity on a 1080x2340 portrait phone and
 * writes what it shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi")
public class AppStartTest {
    @Test
    public void launcherShowsRowsTabsAndToolbar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The activity class comes from the package's launch intent, so the test follows whatever
        // the manifest marks as launcher; the assert below then pins it to StartupActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup runs create, start and resume and makes the window visible, so the views are laid
        // out.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Glide loads the start button's image on its own threads and posts it back.
        ImageView startButton = activity.findViewById(com.fenlelix.waterpaint.pen.R.id.ksad_reflux_app_desc);
        // Polls at most 200 times with 10 ms sleeps, about 2 s, idling the main looper each round
        // so the posted image can land; it stops early once a drawable is set.
        for (int i = 0; i < 200 && startButton.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(StartupActivity.class, launcher);
        assertTrue(((TabLayout) activity.findViewById(R.id.bestChoice)).getTabCount() > 1);
        assertTrue(((TabLayout) activity.findViewById(R.id.bubble)).getTabCount() > 1);
        // getChildCount counts only child views that are attached, so a value above zero means the
        // rows have laid out items.
        assertTrue(((RecyclerView) activity.findViewById(R.id.autoCompleteToStart)).getChildCount() > 0);
        assertTrue(((RecyclerView) activity.findViewById(R.id.chip3)).getChildCount() > 0);
        assertTrue(((StartupActivity) activity).getSupportActionBar() != null);

        View screen = activity.getWindow().getDecorView();
        // At xxhdpi (3 pixels per dp) the configured 360x780 dp window gives the 1080x2340 bitmap
        // checked at the end.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target directory has to exist or
        // the stream cannot be opened; try-with-resources closes it even if compress throws, and
        // PNG ignores the quality value.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(1080, shot.getWidth());
        assertEquals(2340, shot.getHeight());
    }
}
