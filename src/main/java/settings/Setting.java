/*
 * Base of the int, float, boolean and range settings: a fixed key and display name, with each
 * subclass formatting its own value.
 */
package settings;

/** One setting of a profile, stored under key; name is what the list shows. */
public abstract class Setting {
    public final String key;
    public final String name;

    public Setting(String key, String name) {
        this.key = key;
        this.name = name;
    }

    /** The value as the list shows it. */
    public abstract String valueText();

    /** The list row: "name: value". */
    @Override
    public String toString() {
        // For name "Speed" and a float value of 1.5 the row reads "Speed: 1.500".
        return name + ": " + valueText();
    }
}
