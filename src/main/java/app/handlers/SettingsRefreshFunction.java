package app.handlers;

import com.fenlelix.waterpaint.NewSettingActivity;

import app.config.ConfigData;

import java.util.function.Function;

public class SettingsRefreshFunction implements Function {
    public final NewSettingActivity activity;
    public final ConfigData settings;

    public SettingsRefreshFunction(NewSettingActivity activity, ConfigData config) {
        this.activity = activity;
        this.settings = config;
    }

    @Override
    public Object apply(Object input) {
        // Input must be null; any other object throws ClassCastException.
        Void ignored = (Void) input;

        NewSettingActivity act = activity;

        ConfigData config = settings;
        // Set before the scan so this config counts as ready.
        config.status = 1;

        act.adapter.refresh(act.currentIndex);
        act.updateItem(act.currentIndex);

        // Check whether every item has reached status 1.
        boolean allEnabled = true;
        // Stops at the first item not at status 1. An empty adapter leaves allEnabled true and
        // triggers onAllReady.
        for (int i = 0; i < act.adapter.count(); i++) {
            ConfigData item = act.adapter.items.get(i);
            if (item.status != 1) {
                allEnabled = false;
                break;
            }
        }

        if (allEnabled) {
            // Set before the callback so onAllReady sees it.
            NewSettingActivity.allReady = true;
            act.onAllReady();
        }

        return null;
    }
}
