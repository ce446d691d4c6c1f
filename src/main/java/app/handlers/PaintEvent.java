/*
 * An immutable value passed from the UI side to PaintThread through its queue. The four-argument
 * constructor leaves color null, so the point uses the brush colour.
 */
package app.handlers;

/** A point of a stroke for the draw thread: grid cell, time in ms, whether it ends the path, and an optional colour. */
public class PaintEvent {
    public final int x;
    public final int y;
    public final long time;
    public final boolean last;
    /** The colour this point paints with (a rainbow primitive), or null for the brush colour. */
    public final Integer color;

    public PaintEvent(int x, int y, long time, boolean last) {
        this(x, y, time, last, null);
    }

    public PaintEvent(int x, int y, long time, boolean last, Integer color) {
        this.x = x;
        this.y = y;
        this.time = time;
        this.last = last;
        this.color = color;
    }
}
