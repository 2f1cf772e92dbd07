package functions;

/**
 * Tells whether a value is accepted.
 */
public interface Condition {
    boolean isSupported(Object value);
}
