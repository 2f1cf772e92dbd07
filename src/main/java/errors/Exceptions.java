package errors;

/**
 * Helpers for throwables caught from user code.
 */
public final class Exceptions {
    private Exceptions() {
    }

    /**
     * Rethrows the errors that must never be swallowed: VirtualMachineError, ThreadDeath and
     * LinkageError. Any other throwable returns normally.
     */
    public static void throwIfFatal(Throwable throwable) {
        if (throwable instanceof VirtualMachineError) {
            throw (VirtualMachineError) throwable;
        }
        if (throwable instanceof ThreadDeath) {
            throw (ThreadDeath) throwable;
        }
        if (throwable instanceof LinkageError) {
            throw (LinkageError) throwable;
        }
    }
}
