package check;

// Plain form of a library-internal type used by the library copies in providers.
/** Argument checks. */
public final class Arguments {
    private Arguments() {
    }

    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
