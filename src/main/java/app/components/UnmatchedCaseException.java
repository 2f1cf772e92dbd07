package app.components;

/**
 * Thrown when a value matches none of the cases a switch expects.
 */
public class UnmatchedCaseException extends RuntimeException {
    public final int code;

    public UnmatchedCaseException(int code) {
        this.code = code;
    }
}
