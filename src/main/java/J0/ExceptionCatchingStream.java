package J0;

import java.io.IOException;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** A stream wrapper that keeps the IOException its reads met. */
public class ExceptionCatchingStream {
    public IOException exception;
}
