package w0;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** A buffered stream's buffer (c) and mark limit (e). */
public class t_2 {
    public byte[] c = new byte[65536];
    public int e;
}
