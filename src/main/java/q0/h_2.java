package q0;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** A poolable key; a() gives it back to its pool. */
public interface h_2 {
    void a();
}
