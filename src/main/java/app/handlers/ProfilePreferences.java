/*
 * Copies every setting of a ConfigData to and from SharedPreferences under prefix plus each
 * setting's key; range settings use their two bounds' keys. Int settings use int entries, while
 * float, boolean and range values all use float entries, and booleans become 1 or 0. Loading and
 * saving must keep these types matched, because reading an entry with the other getter throws
 * ClassCastException. saveCurrentProfile additionally records the profile id.
 */
package app.handlers;

import android.content.SharedPreferences;

import app.config.ConfigData;
import rangesettings.RangeBound;
import rangesettings.RangeSetting;
import settings.Setting;
import settingtypes.BooleanSetting;
import settingtypes.FloatSetting;
import settingtypes.IntSetting;

/**
 * Static {@link SharedPreferences} helpers that persist the settings of a
 * {@link ConfigData} under keys prefixed with {@code prefix}. The current
 * profile is stored with an empty prefix.
 */
public class ProfilePreferences {

    public static ConfigData loadProfile(SharedPreferences prefs, String prefix, ConfigData data) {
        // Settings are tested as Int, Float, Boolean, then Range. One matching none of these is
        // skipped and keeps its value.
        for (int i = 0; i < data.settings.size(); i++) {
            Setting setting = (Setting) data.settings.get(i);
            if (setting instanceof IntSetting) {
                // Int settings are stored as ints, as MySurfaceView reads vf_fun and cc_fun; -1
                // marks absence, so a stored -1 also reads as the default.
                int value = prefs.getInt(prefix + setting.key, -1);
                if (value == -1) {
                    value = ((IntSetting) setting).value;
                }
                ((IntSetting) setting).value = value;
            } else if (setting instanceof FloatSetting) {
                // As with ints, -1 is the absence marker, so a stored -1.0 is replaced by the
                // setting's current value.
                float value = prefs.getFloat(prefix + setting.key, -1.0f);
                if (value == -1.0f) {
                    value = ((FloatSetting) setting).value;
                }
                ((FloatSetting) setting).value = value;
            } else if (setting instanceof BooleanSetting) {
                // The current boolean is turned into 1.0 or 0.0 to serve as the fallback. For
                // example, true with no stored entry reads -1, falls back to 1.0 and stays true.
                float defaultValue = ((BooleanSetting) setting).value ? 1.0f : 0.0f;
                float value = prefs.getFloat(prefix + setting.key, -1.0f);
                if (value == -1.0f) {
                    value = defaultValue;
                }
                ((BooleanSetting) setting).value = value == 1.0f;
            } else if (setting instanceof RangeSetting) {
                // Ranges keep their two bounds as floats (kernel properties) under the bounds' own
                // keys, with -1 as the absence marker.
                float minValue = prefs.getFloat(prefix + ((RangeSetting) setting).min.key, -1.0f);
                float maxValue = prefs.getFloat(prefix + ((RangeSetting) setting).max.key, -1.0f);
                if (minValue == -1.0f) {
                    minValue = ((RangeSetting) setting).min.value;
                }
                if (maxValue == -1.0f) {
                    maxValue = ((RangeSetting) setting).max.value;
                }
                RangeBound minBound = ((RangeSetting) setting).min;
                if (minBound != null) {
                    minBound.value = minValue;
                }
                RangeBound maxBound = ((RangeSetting) setting).max;
                if (maxBound != null) {
                    maxBound.value = maxValue;
                }
            }
        }
        // The same object is returned after being changed in place; no copy is made.
        return data;
    }

    /**
     * All writes go into one editor and are applied together once, asynchronously, after the loop.
     */
    public static void saveProfile(SharedPreferences prefs, String prefix, ConfigData data) {
        SharedPreferences.Editor edit = prefs.edit();
        for (int i = 0; i < data.settings.size(); i++) {
            Setting setting = (Setting) data.settings.get(i);
            if (setting instanceof IntSetting) {
                edit.putInt(prefix + setting.key, ((IntSetting) setting).value);
            } else if (setting instanceof FloatSetting) {
                edit.putFloat(prefix + setting.key, ((FloatSetting) setting).value);
            } else if (setting instanceof BooleanSetting) {
                // Booleans are written as floats so loadProfile can read them with getFloat.
                edit.putFloat(prefix + setting.key, ((BooleanSetting) setting).value ? 1.0f : 0.0f);
            } else if (setting instanceof RangeSetting) {
                String minKey = ((RangeSetting) setting).min.key;
                String maxKey = ((RangeSetting) setting).max.key;
                float minValue = ((RangeSetting) setting).min.value;
                float maxValue = ((RangeSetting) setting).max.value;
                edit.putFloat(prefix + minKey, minValue);
                edit.putFloat(prefix + maxKey, maxValue);
            }
        }
        edit.apply();
    }

    /**
     * Writes one setting with the same key and type rules as saveProfile, for single-value updates
     * without rewriting the whole profile.
     */
    public static void saveSetting(SharedPreferences prefs, String prefix, Setting setting) {
        SharedPreferences.Editor edit = prefs.edit();
        if (setting instanceof IntSetting) {
            edit.putInt(prefix + setting.key, ((IntSetting) setting).value);
        } else if (setting instanceof FloatSetting) {
            edit.putFloat(prefix + setting.key, ((FloatSetting) setting).value);
        } else if (setting instanceof BooleanSetting) {
            edit.putFloat(prefix + setting.key, ((BooleanSetting) setting).value ? 1.0f : 0.0f);
        } else if (setting instanceof RangeSetting) {
            edit.putFloat(prefix + ((RangeSetting) setting).min.key, ((RangeSetting) setting).min.value);
            edit.putFloat(prefix + ((RangeSetting) setting).max.key, ((RangeSetting) setting).max.value);
        }
        edit.apply();
    }

    /**
     * Stores the profile's values with no prefix, then records its id under "current_profile_id".
     */
    public static void saveCurrentProfile(SharedPreferences prefs, ConfigData current) {
        SharedPreferences.Editor edit = prefs.edit();
        saveProfile(prefs, "", current);
        prefs.edit().putString("current_profile_id", current.id).apply();
        edit.apply();
    }
}
