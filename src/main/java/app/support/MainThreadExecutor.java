package app.support;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        // The runnable is always queued on the main looper, even when called from the main thread,
        // so it never runs inline.
        mainHandler.post(runnable);
    }
}
