package q0;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** A poolable key; offer() gives it back to its pool. */
public interface PoolableKey {
    void offer();
}
