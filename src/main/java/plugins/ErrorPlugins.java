package plugins;

/**
 * Global hook for errors that have nowhere else to go.
 */
public final class ErrorPlugins {
    private ErrorPlugins() {
    }

    // Hands the error to the current thread's uncaught-exception handler.
    public static void report(Throwable error) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, error);
        }
    }
}
