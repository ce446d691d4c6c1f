/*
 * Holds one editable on/off value and shows it as a word.
 */
package settingtypes;

import settings.Setting;

/** An on/off kernel property (the kernel reads it as 1 or 0). */
public class BooleanSetting extends Setting {
    public boolean value;

    public BooleanSetting(String key, String name, boolean value) {
        super(key, name);
        this.value = value;
    }

    @Override
    public String valueText() {
        // Shown in the list as "on" or "off", never as 1 or 0.
        return value ? "on" : "off";
    }
}
