package validation;

/**
 * Thrown when a checked condition does not hold; code tells which kind of check failed.
 */
public class ValidationException extends IllegalArgumentException {
    public final int code;

    public ValidationException(String message, int code) {
        super(message);
        this.code = code;
    }
}
