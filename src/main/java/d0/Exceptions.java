package d0;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Rethrows errors that must never be swallowed. */
public final class Exceptions {
    private Exceptions() {
    }

    public static void throwIfFatal(Throwable error) {
        if (error instanceof VirtualMachineError) {
            throw (VirtualMachineError) error;
        }
        if (error instanceof LinkageError) {
            throw (LinkageError) error;
        }
    }
}
