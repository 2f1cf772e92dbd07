package e3;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Two errors reported together. */
public final class CompositeException extends RuntimeException {
    public CompositeException(Throwable first, Throwable second) {
        super(first);
        addSuppressed(second);
    }
}
