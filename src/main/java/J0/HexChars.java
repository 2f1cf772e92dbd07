package J0;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Hex digits (a) and the shared buffer for a SHA-256 hex string (b). */
public final class HexChars {
    public static final char[] a = "0123456789abcdef".toCharArray();
    public static final char[] b = new char[64];

    private HexChars() {
    }
}
