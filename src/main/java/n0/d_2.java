package n0;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Hears fetched data or a fetch failure. */
public interface d_2 {
    void f(Object data);

    void e(Exception e);
}
