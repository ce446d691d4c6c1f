/*
 * Colour-picker listener that ignores every selection; the one shared INSTANCE serves wherever a
 * listener is required but no reaction is wanted.
 */
package app.handlers;

import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

public final class EmptyCallback implements ColorEnvelopeListener {
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    @Override
    public final void onColorSelected(ColorEnvelope result, boolean flag) {
        // Nothing to do.
    }
}
