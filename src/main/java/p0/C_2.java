package p0;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** A loaded resource. */
public interface C_2 {
    Object get();
}
