package m0;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Options of a load. */
public class i_2 {
}
