package e3;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Two errors reported together. */
public final class b_2 extends RuntimeException {
    public b_2(Throwable first, Throwable second) {
        super(first);
        addSuppressed(second);
    }
}
