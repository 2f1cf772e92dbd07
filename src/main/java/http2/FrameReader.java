package http2;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reads HTTP/2 frames and hands each to a handler.
 */
public class FrameReader implements Closeable {

    /**
     * Reads the next frame; false at the end of input. requireSettings asks for the connection
     * preface. No frames come from this reader, so it is at the end at once.
     */
    public boolean nextFrame(boolean requireSettings, Object handler) throws IOException {
        return false;
    }

    @Override
    public void close() throws IOException {
    }
}
