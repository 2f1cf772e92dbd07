package app.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * A source of bytes read into a buffer.
 */
public interface Source extends Closeable {
    long read(Buffer sink, long byteCount) throws IOException;

    Timeout timeout();
}
