package app.exception;

import java.util.ArrayList;
import java.util.List;

// Plain form of a library-internal type used by the library copies in app.disposable.
/** Several errors thrown as one; the first is the cause, the others are suppressed. */
public final class CompositeThrowable extends RuntimeException {
    public final List<Throwable> exceptions;

    public CompositeThrowable(List<Throwable> errors) {
        super(errors.size() + " exceptions occurred. ", errors.isEmpty() ? null : errors.get(0));
        this.exceptions = new ArrayList<>(errors);
        for (int i = 1; i < errors.size(); i++) {
            addSuppressed(errors.get(i));
        }
    }
}
