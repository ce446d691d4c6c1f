package app.handlers;

import app.callback.ResultListener;
import app.result.ResultData;

/**
 * Shared no-op listener for callers that must pass one but ignore the result.
 */
public final class EmptyCallback implements ResultListener {
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    @Override
    public final void onResult(ResultData result, boolean flag) {
        // Nothing to do.
    }
}
