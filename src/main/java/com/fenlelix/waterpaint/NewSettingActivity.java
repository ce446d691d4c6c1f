/*
 * Builds the profile screen from a process-wide profile list, keeps the pager page, the title, the
 * settings list and the stored current profile in step, and saves or reloads profiles as XML files
 * in the app's files directory. The list is parsed once per process into the static configList.
 * Each new screen picks its opening page from the profile id stored in its own preferences. Pager
 * page changes and the first call in onCreate both go through selectConfig, which records
 * currentIndex; the save, overlay and open-check methods all act on that index. parseConfig and
 * saveConfig share one element format, so parseConfig can read any file saveConfig writes.
 */
package com.fenlelix.waterpaint;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.kwad.sdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import adapters.FlagPagerAdapter;
import adapters.ItemAdapter;
import app.handlers.DeleteProfileListener;
import app.handlers.DialogButtonListener2;
import app.handlers.DismissDialogListener;
import app.handlers.FileNameFilter;
import app.handlers.ListHeightAdjuster;
import app.handlers.LoadProfileListener;
import app.handlers.ProfilePreferences;
import app.handlers.SettingClickHandler;
import app.handlers.XmlFileFilter;
import app.sdk.SdkActivity;
import app.config.ConfigData;
import rangesettings.RangeBound;
import rangesettings.RangeSetting;
import settings.Setting;
import settingtypes.BooleanSetting;
import settingtypes.FloatSetting;
import settingtypes.IntSetting;
import ui.binding.ContentBinding;

/**
 * The settings screen: the simulation profiles of res/xml/profiles.xml in a pager of flag bubbles
 * and the settings of the shown profile in a list. The shown profile, once ready (OPEN), is the
 * current profile, which the painting uses. The last profile is the custom one: saved files load
 * into it.
 */
public class NewSettingActivity extends SdkActivity {

    /** The profiles the screen shows. */
    public static class ConfigModel {
        /**
         * The same list object as configList (see onCreate), so a status change made through
         * either is seen by both.
         */
        public final ArrayList<ConfigData> configs;

        public ConfigModel(ArrayList<ConfigData> configs) {
            this.configs = configs;
        }
    }

    /** The shipped profiles, parsed once a run, so a profile unlocked by an ad stays unlocked. */
    public static ArrayList<ConfigData> configList;
    /** Set once every profile is ready. */
    public static boolean allReady;

    public ConfigModel configModel;
    /** The preferences MySurfaceView listens to: the current profile's values without prefix. */
    public SharedPreferences prefs;
    public ViewPager2 viewPager;
    public FlagPagerAdapter adapter;
    public RecyclerView settingsList;
    public ItemAdapter settingsAdapter;
    public int currentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // Null only for the first screen of a process; later screens reuse the parsed list with
        // the statuses its entries have by then.
        if (configList == null) {
            configList = new ArrayList<>();
            try {
                configList = loadStyles();
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
            }
            // The custom profile is always the last entry; its values come from the separate
            // "Custom" preferences, read with no key prefix.
            ProfilePreferences.loadProfile(getSharedPreferences("Custom", MODE_PRIVATE), "",
                    configList.get(configList.size() - 1));
        }
        configModel = new ConfigModel(configList);
        // The screen opens on the current profile, with its stored values.
        String currentId = prefs.getString("current_profile_id", null);
        // No break, so with duplicate ids the last match wins; with no stored id or no match,
        // currentIndex keeps its default 0, the first profile.
        for (int i = 0; i < configList.size(); i++) {
            if (configList.get(i).id.equals(currentId)) {
                currentIndex = i;
            }
        }
        // Puts the values stored in prefs onto the chosen profile before its settings go to the
        // list adapter.
        ConfigData current = ProfilePreferences.loadProfile(prefs, "", configList.get(currentIndex));

        settingsAdapter = new ItemAdapter(current.settings, new SettingClickHandler(this));
        settingsList = findViewById(R.id.settings_list);
        settingsList.setLayoutManager(new LinearLayoutManager(this));
        settingsList.setAdapter(settingsAdapter);

        adapter = new FlagPagerAdapter(this, configList);
        viewPager = findViewById(R.id.settings_pager);
        viewPager.setAdapter(adapter);
        // Jumps to the opening page without a scroll animation.
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selectConfig(position);
            }
        });
        // Called directly so the title, the list and the current profile match the opening page
        // without waiting for a page-change callback.
        selectConfig(currentIndex);
        // allReady is static, so the banner also shows on screens opened after every profile
        // became ready.
        if (allReady) {
            onAllReady();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        super.onCreateOptionsMenu(menu);
        // Shows or hides the saved-files item each time the menu is built.
        refreshSavedList();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings_save) {
            showSaveDialog();
        } else if (item.getItemId() == R.id.settings_saved) {
            showSavedDialog();
        }
        // Both items still pass through to the base class, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the profile element the parser stands on, with its settings, up to its end tag (the
     * format of res/xml/profiles.xml and of saved files).
     */
    public static ConfigData parseConfig(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // The parser must stand on the profile's start tag; on return it stands on that profile's
        // end tag.
        ConfigData config = new ConfigData();
        config.id = xpp.getAttributeValue(null, "id");
        config.name = xpp.getAttributeValue(null, "name");
        config.image = xpp.getAttributeValue(null, "image");
        // indexOf gives -1 when the status attribute is missing or not in the list.
        config.status = ConfigData.STATUSES.indexOf(xpp.getAttributeValue(null, "status"));
        RangeSetting range = null;
        // The end tags of child elements also reach this loop; the START_TAG check below skips
        // them, and only the profile's own end tag stops it.
        while (xpp.next() != XmlPullParser.END_TAG || !xpp.getName().equals("profile")) {
            if (xpp.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // Every element's attributes are read; a missing one is null, and parsing a null
            // number throws, so int and float elements need min, max and value.
            String key = xpp.getAttributeValue(null, "key");
            String name = xpp.getAttributeValue(null, "name");
            String min = xpp.getAttributeValue(null, "min");
            String max = xpp.getAttributeValue(null, "max");
            String value = xpp.getAttributeValue(null, "value");
            // Elements with any other name are ignored.
            switch (xpp.getName()) {
                case "int":
                    config.settings.add(new IntSetting(key, name, Integer.parseInt(min), Integer.parseInt(max),
                            Integer.parseInt(value)));
                    break;
                case "float":
                    config.settings.add(new FloatSetting(key, name, Float.parseFloat(min), Float.parseFloat(max),
                            Float.parseFloat(value)));
                    break;
                case "boolean":
                    // Any value other than "true" (ignoring case), including a missing one, reads
                    // as false.
                    config.settings.add(new BooleanSetting(key, name, Boolean.parseBoolean(value)));
                    break;
                case "range":
                    // range keeps the latest range so the bound elements that follow attach to it.
                    range = new RangeSetting(key, name, Float.parseFloat(xpp.getAttributeValue(null, "from")),
                            Float.parseFloat(xpp.getAttributeValue(null, "to")));
                    config.settings.add(range);
                    break;
                case "bound":
                    // The first bound of a range is its min, the second its max.
                    if (range.min == null) {
                        range.min = new RangeBound(key, Float.parseFloat(value));
                    } else {
                        // A third bound would replace max. Example: bounds a=0.2 then b=0.8 give
                        // min a/0.2 and max b/0.8.
                        range.max = new RangeBound(key, Float.parseFloat(value));
                    }
                    break;
            }
        }
        return config;
    }

    /** Shows the profile at index: its name as the title and its settings in the list. */
    public void selectConfig(int index) {
        // Recorded first, because updateItem and the save and check methods all read currentIndex.
        currentIndex = index;
        ConfigData config = configModel.configs.get(index);
        setTitle(config.name);
        // Only the positions changedPositions returns for the new profile are redrawn, not the
        // whole list.
        for (int position : settingsAdapter.changedPositions(config)) {
            settingsAdapter.notifyItemChanged(position);
        }
        updateItem(index);
    }

    /**
     * Shows whether the profile at index is ready; a ready one becomes the current profile, whose
     * stored values MySurfaceView pushes into the kernel.
     */
    public void updateItem(int index) {
        ConfigData config = configModel.configs.get(index);
        // A profile that is not OPEN has its list drawn at 40% opacity.
        settingsList.setAlpha(config.status == ConfigData.OPEN ? 1f : 0.4f);
        if (config.status == ConfigData.OPEN) {
            // Only an OPEN profile is written as current, so paging onto a locked one leaves the
            // previous current profile in force.
            ProfilePreferences.saveCurrentProfile(prefs, config);
        }
    }

    /** True when the shown profile is ready; otherwise says why it can't be used. */
    public boolean isCurrentOpen() {
        int status = configModel.configs.get(currentIndex).status;
        if (status != ConfigData.OPEN) {
            // REQUIRE_AD gets the watch-ad message; any other status that is not OPEN gets the
            // closed message.
            showToastById(status == ConfigData.REQUIRE_AD ? R.string.flag_watch_ad : R.string.flag_closed);
        }
        return status == ConfigData.OPEN;
    }

    /** Asks whether to watch an ad to unlock the shown profile; agreeing runs task. */
    public void showOverlay(Function<Void, Void> task) {
        dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.settings_unlock_message)
                .setPositiveButton(R.string.settings_watch_ad, (d, which) -> task.apply(null))
                .setNegativeButton(R.string.cancel, DialogButtonListener2.CANCEL)
                .create();
        dialog.show();
    }

    /** Says that every profile is ready to use. */
    public void onAllReady() {
        findViewById(R.id.settings_all_ready).setVisibility(View.VISIBLE);
    }

    /** The saved profile files, by name. */
    public File[] listSavedFiles() {
        File[] files = getFilesDir().listFiles(XmlFileFilter.INSTANCE);
        // Files sort by path; they all share one directory, so this orders them by name, e.g.
        // "b.xml" before "c.xml".
        Arrays.sort(files);
        return files;
    }

    /** Offers the saved-files menu item only while there are saved files. */
    public void refreshSavedList() {
        // Called when the menu is built and after each save.
        setMenuItemVisible(R.id.settings_saved, listSavedFiles().length > 0);
    }

    /** Asks for a file name and saves the shown profile under it. */
    public void showSaveDialog() {
        // A locked profile is not saved; isCurrentOpen has already shown why.
        if (!isCurrentOpen()) {
            return;
        }
        ContentBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.settings_save_dialog,
                getRootContainer(), false);
        binding.setVariable(1, getString(R.string.settings_save_hint));
        EditText nameEdit = binding.getRoot().findViewById(R.id.settings_file_name);
        nameEdit.setFilters(new InputFilter[]{FileNameFilter.instance});
        // The shown profile's name is offered as the file name.
        nameEdit.setText(configModel.configs.get(currentIndex).name);
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.settings_save)
                .setView(binding.getRoot())
                .setPositiveButton(R.string.ok, (d, which) -> saveConfig(nameEdit.getText().toString()))
                .setNegativeButton(R.string.cancel, DialogButtonListener2.CANCEL)
                .create();
        dialog.show();
    }

    /**
     * Writes the shown profile's settings into the app's files as name.xml: a custom profile named
     * name, in the format parseConfig reads.
     */
    public void saveConfig(String name) {
        // config supplies the settings and custom the id and image, so every file describes the
        // custom profile and later loads into the last entry.
        ConfigData config = configModel.configs.get(currentIndex);
        ConfigData custom = configModel.configs.get(configModel.configs.size() - 1);
        // An existing file of the same name is overwritten; name "Calm" writes Calm.xml in the
        // files directory.
        try (FileOutputStream stream = new FileOutputStream(new File(getFilesDir(), name + ".xml"))) {
            XmlSerializer out = Xml.newSerializer();
            out.setOutput(stream, "UTF-8");
            out.startDocument("UTF-8", true);
            // Status is written as OPEN, so a file saved from any profile loads as ready.
            startTag(out, "profile", "id", custom.id, "name", name, "status", "OPEN", "image", custom.image);
            // Settings are written in list order, which parseConfig keeps when it reads them back.
            for (Setting setting : config.settings) {
                String tag;
                if (setting instanceof IntSetting) {
                    IntSetting s = (IntSetting) setting;
                    // Numbers are written by string concatenation in Java's text form, which
                    // parseInt and parseFloat read back, e.g. 0.1f as "0.1".
                    tag = startTag(out, "int", "key", s.key, "name", s.name, "min", "" + s.min, "max", "" + s.max,
                            "value", "" + s.value);
                } else if (setting instanceof FloatSetting) {
                    FloatSetting s = (FloatSetting) setting;
                    tag = startTag(out, "float", "key", s.key, "name", s.name, "min", "" + s.min, "max", "" + s.max,
                            "value", "" + s.value);
                } else if (setting instanceof BooleanSetting) {
                    tag = startTag(out, "boolean", "key", setting.key, "name", setting.name,
                            "value", "" + ((BooleanSetting) setting).value);
                } else {
                    RangeSetting s = (RangeSetting) setting;
                    tag = startTag(out, "range", "key", s.key, "name", s.name, "from", "" + s.from, "to", "" + s.to);
                    // The min bound goes before the max, matching parseConfig's rule that the
                    // first bound is the minimum.
                    out.endTag(null, startTag(out, "bound", "key", s.min.key, "value", "" + s.min.value));
                    out.endTag(null, startTag(out, "bound", "key", s.max.key, "value", "" + s.max.value));
                }
                // Closes the setting's element after any nested bound elements.
                out.endTag(null, tag);
            }
            out.endTag(null, "profile");
            out.endDocument();
            // The toast shows only when writing finished without an IOException.
            showToastById(R.string.settings_saved_toast);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even when writing failed.
        refreshSavedList();
    }

    /** Opens tag with the attributes given as name, value pairs, and returns tag. */
    private static String startTag(XmlSerializer out, String tag, String... attributes) throws IOException {
        // attributes must alternate name and value; an odd count throws on the last name.
        // Returning tag lets callers write out.endTag(null, startTag(...)).
        out.startTag(null, tag);
        for (int i = 0; i < attributes.length; i += 2) {
            out.attribute(null, attributes[i], attributes[i + 1]);
        }
        return tag;
    }

    /** Lists the saved files; the chosen one loads into the custom profile or is deleted. */
    public void showSavedDialog() {
        View root = getLayoutInflater().inflate(R.layout.settings_saved_dialog, getRootContainer(), false);
        ListView listView = root.findViewById(R.id.settings_saved_list);
        // Both listeners get this same one-element array, so they share one slot holding the file
        // list.
        File[][] files = {listSavedFiles()};
        ArrayList<String> items = new ArrayList<>();
        for (File file : files[0]) {
            // Drops the last four characters, so "Calm.xml" shows as "Calm"; every listed name
            // must end in .xml.
            items.add(file.getName().substring(0, file.getName().length() - ".xml".length()));
        }
        ArrayAdapter<String> listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items);
        listView.setAdapter(listAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 0 starts checked and index starts at 0, so Load without a tap uses the first file.
        listView.setItemChecked(0, true);
        AtomicInteger index = new AtomicInteger();
        // index holds the position last tapped; an AtomicInteger gives the lambda and both
        // listeners one changeable value to share.
        listView.setOnItemClickListener((parent, view, position, id) -> index.set(position));
        ListHeightAdjuster adjuster = new ListHeightAdjuster(root, listView);
        root.findViewById(R.id.settings_load).setOnClickListener(new LoadProfileListener(this, files, index));
        root.findViewById(R.id.settings_delete).setOnClickListener(
                new DeleteProfileListener(this, files, index, listAdapter, items, listView, adjuster));
        root.findViewById(R.id.settings_close).setOnClickListener(new DismissDialogListener(this));
        // The adjuster runs once before the dialog is shown.
        adjuster.execute();
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.settings_saved_title)
                .setView(root)
                .create();
        dialog.show();
    }
}
