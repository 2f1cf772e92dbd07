/*
 * Builds the standard alphabet, ending in + and /, once at class load and keeps its bytes in
 * standardAlphabet; the URL-safe alphabet, ending in - and _, is built there too.
 */
package app.io;

public abstract class Base64 {
    public static final byte[] standardAlphabet;

    static {
        Bytes instance = Bytes.INSTANCE;
        standardAlphabet = ByteString.buildAlphabet("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        ByteString.buildAlphabet("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
