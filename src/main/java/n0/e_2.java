package n0;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Fetches data for a load; d() is where it comes from. */
public interface e_2 {
    m0.a_2 d();
}
