package app.qrcode;

/**
 * Holder class containing a pair of byte arrays.
 */
public final class ByteArrayPair {

    /**
     * Creates a new instance with the specified arrays.
     *
     * @param p1 the first array.
     * @param p2 the second array.
     */
    public ByteArrayPair(byte[] p1, byte[] p2) {
        first = p1;
        second = p2;
    }

    /**
     * Holds the arrays passed in, not copies, so later writes to either array show through this
     * pair.
     */
    public final byte[] first;

    public final byte[] second;
}
