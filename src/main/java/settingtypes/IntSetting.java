/*
 * Holds an editable int with fixed bounds, shown as a plain decimal number.
 */
package settingtypes;

import settings.Setting;

/** A whole-number setting from min to max, such as the index of a kernel function. */
public class IntSetting extends Setting {
    public final int min;
    public final int max;
    public int value;

    /**
     * value is stored as given; it is not checked against min and max here.
     */
    public IntSetting(String key, String name, int min, int max, int value) {
        super(key, name);
        this.min = min;
        this.max = max;
        this.value = value;
    }

    @Override
    public String valueText() {
        // Plain decimal with a sign when negative, e.g. -3 shows as "-3".
        return Integer.toString(value);
    }
}
