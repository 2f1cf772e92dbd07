package J0;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Hex digits and the shared buffer for a SHA-256 hex string. */
public final class HexChars {
    public static final char[] DIGITS = "0123456789abcdef".toCharArray();
    public static final char[] SHA_256_CHARS = new char[64];

    private HexChars() {
    }
}
