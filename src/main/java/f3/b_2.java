package f3;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Consumer of one value. */
public interface b_2 {
    void accept(Object value) throws Throwable;
}
