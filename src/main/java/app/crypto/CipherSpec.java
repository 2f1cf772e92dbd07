package app.crypto;

public final class CipherSpec {

    static {
        // Touches the algorithm enum before the defaults below are set.
        CipherAlgorithm algorithm = CipherAlgorithm.AES;
    }

    /**
     * Shared defaults for callers. The instance fields below start null until a caller assigns
     * them.
     */
    public static final BlockMode CBC_MODE = BlockMode.CBC;
    public static final CipherPadding PKCS7_PADDING = CipherPadding.PKCS7;
    public static final BlockMode ECB_MODE = BlockMode.ECB;
    public static final CipherPadding RSA_PKCS1_PADDING = CipherPadding.RSA_PKCS1;

    public BlockMode mode;

    public CipherPadding padding;

}
