package b2;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** An object pool: i() takes one, V(o) gives it back. */
public interface Pool {
    Object i();

    boolean V(Object o);
}
