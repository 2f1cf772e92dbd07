package k3;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Completion action holder. */
public class b_2 {
}
