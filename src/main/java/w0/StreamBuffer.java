package w0;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** A buffered stream's buffer and mark limit. */
public class StreamBuffer {
    public byte[] buffer = new byte[65536];
    public int markLimit;
}
