/*
 * One end of a RangeSetting: a fixed property key and an editable value.
 */
package rangesettings;

/** One end of a range: a kernel property and its value. */
public class RangeBound {
    public final String key;
    /**
     * Not final, so a range's end can change in place.
     */
    public float value;

    public RangeBound(String key, float value) {
        this.key = key;
        this.value = value;
    }
}
