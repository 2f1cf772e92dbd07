package app.rx;

/**
 * Global hook for errors that cannot be delivered.
 */
public final class ErrorHooks {
    private ErrorHooks() {
    }

    // Hands the error to the current thread's uncaught-exception handler.
    public static void onError(Throwable error) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, error);
        }
    }
}
