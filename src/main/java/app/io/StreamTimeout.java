package app.io;

/**
 * An AsyncTimeout that guards a stream.
 */
public class StreamTimeout extends AsyncTimeout {
}
