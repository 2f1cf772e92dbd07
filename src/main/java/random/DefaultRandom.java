/*
 * Gives each thread its own java.util.Random, taken from a thread-local holder of kind 0, so
 * threads never share a generator.
 */
package random;

import app.support.CommonUtils;

import java.util.Random;

public final class DefaultRandom extends JavaRandomBase {
    public final ThreadLocalHolder randomHolder;

    public DefaultRandom() {
        this.randomHolder = new ThreadLocalHolder(0);
    }

    @Override
    public final Random getRandom() {
        Object obj = this.randomHolder.get();
        CommonUtils.requireNonNull(obj, "get(...)");
        return (Random) obj;
    }
}
