/*
 * Turns PaintStateController state codes into tool numbers by subtracting one.
 */
package modes;

/**
 * The touch tools of the painting view, numbered as MySurfaceView's touch switch numbers them, and their
 * PaintStateController state codes (1 none, 2 drawing, 3 colour picker, 4 eraser, 5 zoom, 6 primitive).
 */
public final class TouchModes {
    public static final int NONE = 0;

    /** The tool number of a state code (2..6), or NONE for a code that is no tool. */
    public static int ordinal(int state) {
        // Example: eraser state 4 gives tool 3; state 1 or any code outside 2..6 gives NONE.
        return state >= 2 && state <= 6 ? state - 1 : NONE;
    }
}
