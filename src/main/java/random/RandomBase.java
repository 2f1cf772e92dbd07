/*
 * Base for the int generators. It holds a shared default chosen once at class load and a
 * serializable wrapper that forwards to that default. nextIntRange builds a uniform value in
 * [from, until) from nextBits and nextInt alone.
 */
package random;

import platform.VersionHolder;
import randomimpl.SecureRandomImpl;

public abstract class RandomBase {
    public static final JavaRandomBase defaultRandom;
    public static final SerializableRandom serializable;

    static {
        // SerializableRandom reads defaultRandom only when called, so creating it before
        // defaultRandom is set does no harm.
        SerializableRandom serializableRandom = new SerializableRandom();
        serializable = serializableRandom;
        JavaRandomBase object;
        // A null sdkInt counts as unknown and selects SecureRandomImpl.
        Integer sdk = VersionHolder.sdkInt;

        // A known version below 34 uses the thread-local Random
        if (sdk != null && sdk.intValue() < 34) {
            object = (JavaRandomBase)(new DefaultRandom());
        } else {
            object = (JavaRandomBase)(new SecureRandomImpl());
        }

        defaultRandom = object;
    }

    public abstract int nextBits(int bitCount);

    public abstract int nextInt();

    public int nextIntRange(int from, int until) {
        if (until <= from) {
            throw new IllegalArgumentException("Random range is empty: [" + from + ", " + until + ").");
        }
        var size = until - from;
        // size wraps to zero or below when the range is wider than Integer.MAX_VALUE. Only
        // Integer.MIN_VALUE, exactly 2^31 values, still takes the bit-based paths.
        if (size > 0 || size == Integer.MIN_VALUE) {
            int n;
            // Power-of-two size: take the needed high bits directly
            if ((-size & size) == size) {
                // For [10, 18) the size is 8, so 31 - 28 = 3 bits give 0..7 and the result is
                // 10..17.
                n = this.nextBits(31 - Integer.numberOfLeadingZeros(size));
                return from + n;
            }

            // Reject values from the incomplete last bucket
            int bits;
            // bits - n is the start of the size-wide block holding bits. If that start plus size -
            // 1 passes Integer.MAX_VALUE, the sum goes negative and the draw is repeated, so every
            // remainder stays equally likely.
            do {
                bits = nextInt() >>> 1;
                n = bits % size;
            } while (bits - n + (size - 1) < 0);

            return from + n;
        } else {
            // Size overflows int: draw until the value falls in range
            int n;
            do {
                n = nextInt();
            } while (from > n || n >= until);

            return n;
        }
    }
}
