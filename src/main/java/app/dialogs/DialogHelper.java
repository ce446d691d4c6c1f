/*
 * Wraps a ResultCallback so a dialog's confirm button can run the stored action through confirm().
 * The callback is fixed at construction, and it runs once for every confirm call.
 */
package app.dialogs;

/** Holds the action that a dialog asks the user to confirm, and runs it on confirm. */
public class DialogHelper {
    public interface ResultCallback {
        void execute();
    }

    public final ResultCallback callback;

    public DialogHelper(ResultCallback callback) {
        this.callback = callback;
    }

    public void confirm() {
        callback.execute();
    }
}
