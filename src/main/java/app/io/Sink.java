package app.io;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * A sink that takes bytes from a buffer.
 */
public interface Sink extends Closeable, Flushable {
    void write(Buffer source, long byteCount) throws IOException;

    Timeout timeout();
}
