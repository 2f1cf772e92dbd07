/*
 * Static null checks that throw NullPointerException with a message naming what was null;
 * returning normally means the value was non-null.
 */
package app.checks;

/**
 * Null checks that name the value that was null.
 */
public final class NullChecks {
    private NullChecks() {
    }

    public static void checkParameterNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkNonNullParameter(Object value, String name) {
        // Same check and message as checkParameterNotNull.
        checkParameterNotNull(value, name);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        if (value == null) {
            // Different wording: expression "a.b" gives "a.b must not be null".
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
