package timing;

/**
 * Default timeout length for the timeout policy of CallbackHandler kind 23.
 */
public final class TimeoutDefaults {
    public static final long DEFAULT_DURATION = 5L;

    private TimeoutDefaults() {
    }
}
