package http2;

import java.io.IOException;

/**
 * An HTTP/2 connection.
 */
public class FrameConnection {
    public boolean closed;

    // Closes the connection with connectionCode and its streams with streamCode.
    public void close(StreamError connectionCode, StreamError streamCode, IOException cause) {
        closed = true;
    }
}
