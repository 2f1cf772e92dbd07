/*
 * Static helpers with no instances that throw NullPointerException.
 */
package app.checks;

/**
 * Null checks used by the timeout-guarded streams.
 */
public final class Checks {
    private Checks() {
    }

    /**
     * Always throws, with no message.
     */
    public static void throwNpe() {
        throw new NullPointerException();
    }

    public static void checkParameter(Object value, String name) {
        if (value == null) {
            // The message ends with the name passed in, e.g. name "id" gives "...is null: id".
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
