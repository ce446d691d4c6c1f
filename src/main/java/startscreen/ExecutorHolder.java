package startscreen;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorHolder {
    /**
     * One background thread runs tasks in submission order. Work posted to mainHandler runs on the
     * main thread.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ResultCallback<R> {
        void onComplete(R result);
    }

    /** Runs the callable on the calling thread and hands its result to the callback on the main thread. */
    public <R> void deliver(Callable<R> callable, ResultCallback<R> callback) {
        R result;
        try {
            result = callable.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mainHandler.post(() -> callback.onComplete(result));
    }
}
