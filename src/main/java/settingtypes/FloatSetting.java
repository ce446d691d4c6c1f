/*
 * Holds an editable float with fixed bounds and shows the value to three decimals.
 */
package settingtypes;

import java.util.Locale;

import settings.Setting;

/** A kernel property from min to max. */
public class FloatSetting extends Setting {
    public final float min;
    public final float max;
    public float value;

    /**
     * value is stored as given; it is not checked against min and max here.
     */
    public FloatSetting(String key, String name, float min, float max, float value) {
        super(key, name);
        this.min = min;
        this.max = max;
        this.value = value;
    }

    @Override
    public String valueText() {
        // Locale.US keeps a dot as the decimal sign: 1.5 shows as "1.500".
        return String.format(Locale.US, "%.3f", value);
    }
}
