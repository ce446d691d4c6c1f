/*
 * A Function whose input and result are unused. apply hands the activity a SettingsRefreshFunction
 * for config as the callback of the rewarded video, then returns null.
 */
package app.handlers;

import com.fenlelix.waterpaint.NewSettingActivity;

import java.util.function.Function;

import app.config.ConfigData;

/** Run when the user agrees to the overlay: plays the rewarded video, whose end makes the profile ready. */
public class MakeOverlayFunction implements Function<Void, Void> {
    public final NewSettingActivity activity;
    public final ConfigData config;

    public MakeOverlayFunction(NewSettingActivity activity, ConfigData config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public Void apply(Void input) {
        activity.showRewardedVideo(new SettingsRefreshFunction(activity, config));
        return null;
    }
}
