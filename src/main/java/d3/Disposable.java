package d3;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** A subscription that can be disposed. */
public interface Disposable {
    void dispose();
}
