package inapp;

import core.AppInstance;

// Plain form of a library-internal type used by the library copies in providers.
/** Handles message display for an app instance. */
public class DisplayHandler {
    public final AppInstance app;

    public DisplayHandler(AppInstance app) {
        this.app = app;
    }
}
