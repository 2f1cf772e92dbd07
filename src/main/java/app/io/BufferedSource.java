package app.io;

import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * A source that can also be read as a {@link ReadableByteChannel}.
 */
public interface BufferedSource extends Source, ReadableByteChannel {

    int select(Options options);

    byte[] readByteArray();

    /**
     * Decodes the bytes with the given charset rather than a fixed one.
     */
    String readString(Charset charset);
}
