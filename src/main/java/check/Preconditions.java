package check;

/**
 * Argument checks of the route-set part of ResponseCallback (a copy of an HTTP client's route
 * database).
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T requireNonNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " == null");
        }
        return value;
    }
}
