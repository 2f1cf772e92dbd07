package app.io;

/**
 * The Base64 helper object.
 */
public final class Bytes {
    public static final Bytes INSTANCE = new Bytes();

    private Bytes() {
    }
}
