package core;

// Plain form of a library-internal type used by the library copies in providers.
/** Null checks for provided values. */
public final class NullChecks {
    private NullChecks() {
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
