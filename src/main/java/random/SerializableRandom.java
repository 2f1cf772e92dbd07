/*
 * Forwards every draw to RandomBase.defaultRandom and holds no state. On writing, writeReplace
 * puts SerializableDefault.INSTANCE in its place, and that object resolves back to the shared
 * instance, so a round trip yields RandomBase.serializable again.
 */
package random;

import java.io.Serializable;

public final class SerializableRandom extends RandomBase implements Serializable {
    @Override
    public final int nextBits(int bitCount) {
        return RandomBase.defaultRandom.nextBits(bitCount);
    }

    @Override
    public final int nextInt() {
        return RandomBase.defaultRandom.nextInt();
    }

    @Override
    public final int nextIntRange(int from, int until) {
        return RandomBase.defaultRandom.nextIntRange(from, until);
    }

    private final Object writeReplace() {
        return (Object) SerializableDefault.INSTANCE;
    }
}
