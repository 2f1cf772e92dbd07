package errors;

/**
 * Wraps an error that no handler took.
 */
public final class UnhandledErrorException extends IllegalStateException {
    public UnhandledErrorException(Throwable cause) {
        super("The exception could not be delivered to the consumer.", cause);
    }
}
