package app.exception;

// Plain form of a library-internal type used by the library copies in app.disposable.
/** Wraps an error that reached an observer without an error handler. */
public final class ThrowableNotification extends RuntimeException {
    public ThrowableNotification(Throwable cause) {
        super("The exception was not handled due to missing onError handler in the subscribe() method call.", cause);
    }
}
