package m0;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** How a resource is written to the disk cache. */
public enum c_2 {
    SOURCE,
    TRANSFORMED,
    NONE
}
