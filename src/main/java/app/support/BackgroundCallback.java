package app.support;

// Plain form of a library-internal type used by the library copies in app.support.
/** A background-state callback registered by an app instance. */
public class BackgroundCallback {
    public final AppInstance owner;

    public BackgroundCallback(AppInstance owner) {
        this.owner = owner;
    }
}
