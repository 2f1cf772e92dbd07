package m0;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Where loaded data came from. */
public enum a_2 {
    LOCAL,
    REMOTE,
    DATA_DISK_CACHE,
    RESOURCE_DISK_CACHE,
    MEMORY_CACHE
}
