package checks;

/**
 * Null checks that name what was null.
 */
public final class ObjectHelper {
    private ObjectHelper() {
    }

    public static Object requireNonNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
