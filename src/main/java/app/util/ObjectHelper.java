package app.util;

// Plain form of a library-internal type used by the library copies in app.disposable.
/** Null checks with a message. */
public final class ObjectHelper {
    private ObjectHelper() {
    }

    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
