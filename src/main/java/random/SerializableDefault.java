/*
 * Takes the place of SerializableRandom in a serialized stream; when read back, readResolve turns
 * it into the shared RandomBase.serializable.
 */
package random;

import java.io.Serializable;

public final class SerializableDefault implements Serializable {
    public static final SerializableDefault INSTANCE;

    static {
        SerializableDefault instance = new SerializableDefault();
        INSTANCE = instance;
    }

    private final Object readResolve() {
        return (Object) RandomBase.serializable;
    }
}
