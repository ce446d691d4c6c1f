/*
 * Stores a range's allowed span from..to and its two ends, which parseConfig attaches after
 * construction from the bound elements.
 */
package rangesettings;

import java.util.Locale;

import settings.Setting;

/** Two kernel properties edited as one range from..to: min stays at or below max. */
public class RangeSetting extends Setting {
    public final float from;
    public final float to;
    /**
     * Null until parseConfig sets them; valueText needs both.
     */
    public RangeBound min;
    public RangeBound max;

    public RangeSetting(String key, String name, float from, float to) {
        super(key, name);
        this.from = from;
        this.to = to;
    }

    @Override
    public String valueText() {
        // Locale.US keeps a dot as the decimal sign: min 0.2 and max 0.75 show as "0.200 - 0.750".
        return String.format(Locale.US, "%.3f - %.3f", min.value, max.value);
    }
}
