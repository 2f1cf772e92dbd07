package app.common;

// Plain form of a library-internal type used by the library copies in app.disposable.
/** Rethrows errors that must never be caught and collected. */
public final class ErrorUtil {
    private ErrorUtil() {
    }

    public static void reportFatal(Throwable error) {
        if (error instanceof VirtualMachineError) {
            throw (VirtualMachineError) error;
        } else if (error instanceof ThreadDeath) {
            throw (ThreadDeath) error;
        } else if (error instanceof LinkageError) {
            throw (LinkageError) error;
        }
    }
}
