package startscreen;

import android.os.Handler;
import android.os.Looper;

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
    }
}
