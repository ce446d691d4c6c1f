/*
 * Marks one setting as OPEN, then refreshes and updates the activity's current item. If every
 * adapter item is then OPEN, it sets the static allReady flag and calls onAllReady. The input is
 * ignored and null is returned.
 */
package app.handlers;

import com.fenlelix.waterpaint.NewSettingActivity;

import app.config.ConfigData;

import java.util.function.Function;

public class SettingsRefreshFunction implements Function {
    public final NewSettingActivity activity;
    public final ConfigData config;

    public SettingsRefreshFunction(NewSettingActivity activity, ConfigData config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public Object apply(Object input) {
        NewSettingActivity act = activity;
        config.status = ConfigData.OPEN;

        act.adapter.refresh(act.currentIndex);
        act.updateItem(act.currentIndex);

        // Check whether every item has reached status 1.
        boolean allEnabled = true;
        // An empty adapter leaves allEnabled true, so onAllReady still runs.
        for (int i = 0; i < act.adapter.count(); i++) {
            ConfigData item = act.adapter.items.get(i);
            if (item.status != ConfigData.OPEN) {
                allEnabled = false;
                break;
            }
        }

        if (allEnabled) {
            NewSettingActivity.allReady = true;
            act.onAllReady();
        }

        return null;
    }
}
