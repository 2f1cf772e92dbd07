/*
 * Builds the bit and int draws on whichever Random a subclass returns from getRandom.
 */
package random;

import java.util.Random;

public abstract class JavaRandomBase extends RandomBase {
    public abstract Random getRandom();

    @Override
    public final int nextBits(int bitCount) {
        int i = bitCount;
        var value = getRandom().nextInt();
        // Takes the high bitCount bits of one draw: bitCount 3 gives value >>> 29, in 0..7. For
        // bitCount 0 the mask -0 >> 31 is 0, so the result is 0 even though a shift by 32 leaves
        // the value unchanged.
        i = -i >> 31 & value >>> (32 - i);
        return i;
    }

    @Override
    public final int nextInt() {
        return getRandom().nextInt();
    }
}
