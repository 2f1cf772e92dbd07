package core;

// Plain form of a library-internal type used by the library copies in providers.
/** The app instance that the in-app messaging parts belong to. */
public class AppInstance {
}
