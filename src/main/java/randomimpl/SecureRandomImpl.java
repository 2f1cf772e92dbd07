package randomimpl;

import java.security.SecureRandom;
import java.util.Random;

import random.JavaRandomBase;

// Plain form of a library-internal type used by the library copy random.RandomBase.
/** Draws from one shared SecureRandom. */
public final class SecureRandomImpl extends JavaRandomBase {
    private final Random random = new SecureRandom();

    @Override
    public Random getRandom() {
        return random;
    }
}
