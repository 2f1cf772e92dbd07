package io.bytes;

import java.io.OutputStream;

// Plain form of a library-internal type used by the library copy io.bytes.ByteStreams.
/** An output stream that discards everything written to it. */
public final class ByteStreamsInstance extends OutputStream {
    @Override
    public void write(int b) {
    }

    @Override
    public void write(byte[] b, int off, int len) {
        if (off < 0 || len < 0 || off + len > b.length) {
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String toString() {
        return "ByteStreams.nullOutputStream()";
    }
}
