package app.internal;

// Plain form of a library-internal type used by the library copies in app.disposable.
/** Turns any error into one that can be thrown without a declaration. */
public final class ExceptionHelper {
    private ExceptionHelper() {
    }

    public static RuntimeException wrap(Throwable error) {
        if (error instanceof Error) {
            throw (Error) error;
        }
        if (error instanceof RuntimeException) {
            return (RuntimeException) error;
        }
        return new RuntimeException(error);
    }
}
