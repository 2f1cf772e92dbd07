package app.io;

/**
 * A source of bytes.
 */
public interface InputSource {
}
