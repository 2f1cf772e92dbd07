package f3;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Consumer of one value. */
public interface Consumer {
    void accept(Object value) throws Throwable;
}
