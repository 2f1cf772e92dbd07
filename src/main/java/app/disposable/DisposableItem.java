package app.disposable;

// Plain form of a library-internal type used by the library copies in app.disposable.
/** Something that holds a resource and can let go of it. */
public interface DisposableItem {
    void dispose();
}
