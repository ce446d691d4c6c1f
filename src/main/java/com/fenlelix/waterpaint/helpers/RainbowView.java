/*
 * Draws the hue circle across the view's width one pixel column at a time, with colorAt turning
 * each column's position and the current delta into a colour; touch moves change delta and redraw.
 * Other code can read the start hue through getDelta and use colorAt for the same mapping.
 */
package com.fenlelix.waterpaint.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip showing the rainbow a primitive is painted with. The rainbow runs once round the hue circle, starting at
 * the hue {@link #getDelta()} (a fraction of the circle); dragging along the strip moves that start.
 */
public class RainbowView extends View {
    private final Paint paint = new Paint();
    /**
     * Always kept in [0, 1).
     */
    private float delta = 0f;
    /**
     * x of the previous touch event, used to measure each move.
     */
    private float lastX;

    public RainbowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colour at position t (0..1) of a rainbow that starts at hue fraction delta. */
    public static int colorAt(float delta, float t) {
        // Wraps past 1: delta 0.75 at t 0.5 gives hue 0.25, 90 degrees, at full saturation and
        // value.
        float hue = (delta + t) % 1f;
        return Color.HSVToColor(new float[]{hue * 360f, 1f, 1f});
    }

    public Float getDelta() {
        return delta;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        // t runs from 0 to just under 1, so the circle appears once without repeating the first
        // colour at the right edge.
        for (int x = 0; x < width; x++) {
            paint.setColor(colorAt(delta, x / (float) width));
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves are ignored while the width is 0, which would divide by zero. Example: delta 0.1
        // and a 50 px drag right on a 200 px strip give -0.15; Java's % keeps the sign, so the two
        // modulos wrap it to 0.85.
        if (event.getAction() == MotionEvent.ACTION_MOVE && getWidth() > 0) {
            // Dragging right pulls the colours along with the finger.
            delta = ((delta - (event.getX() - lastX) / getWidth()) % 1f + 1f) % 1f;
            invalidate();
        }
        // Recorded on every event, down included, so the first move is measured from the
        // touch-down point.
        lastX = event.getX();
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }
}
