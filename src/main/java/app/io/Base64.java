package app.io;

/**
 * standardAlphabet is the lookup map built from the standard Base64 alphabet ending in '+' and
 * '/'.
 */
public abstract class Base64 {
    public static final byte[] standardAlphabet;

    static {
        Bytes instance = Bytes.INSTANCE;
        standardAlphabet = ShopListAdapterImpl.buildAlphabet("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").map;
        ShopListAdapterImpl.buildAlphabet("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
