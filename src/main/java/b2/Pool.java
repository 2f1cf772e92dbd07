package b2;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** An object pool: acquire() takes one, release(o) gives it back. */
public interface Pool {
    Object acquire();

    boolean release(Object o);
}
