/*
 * Click listener whose behaviour is fixed by kind: kind 0 ignores the click, and kind 1 or any
 * other value cancels the dialog it came from. The three shared constants cover kinds 0, 1 and 2,
 * so callers can reuse them instead of allocating listeners.
 */
package app.handlers;

import android.content.DialogInterface;

/**
 * Shared dialog button listeners: {@link #NO_OP} does nothing, the
 * others cancel the dialog.
 */
public final class DialogButtonListener2 implements DialogInterface.OnClickListener {
    public static final DialogButtonListener2 NO_OP = new DialogButtonListener2(0);
    public static final DialogButtonListener2 CANCEL = new DialogButtonListener2(1);
    public static final DialogButtonListener2 CANCEL_STARTUP = new DialogButtonListener2(2);

    public final int kind;

    public DialogButtonListener2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index passed as which is never read; only kind decides the result.
        switch (kind) {
            case 0:
                return;
            case 1:
                dialog.cancel();
                return;
            default:
                dialog.cancel();
                return;
        }
    }
}
