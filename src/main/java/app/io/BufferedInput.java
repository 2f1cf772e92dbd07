package app.io;

/**
 * Reads from a source through a buffer.
 */
public final class BufferedInput {
    public final InputSource source;

    public BufferedInput(InputSource source) {
        this.source = source;
    }
}
