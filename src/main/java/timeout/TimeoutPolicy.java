/*
 * Holds a timeout as a length plus a unit; toMillis converts through TimeUnit, so 5 SECONDS gives
 * 5000 and overflow saturates at Long.MAX_VALUE.
 */
package timeout;

import java.util.concurrent.TimeUnit;

/**
 * A timeout length in a time unit.
 */
public final class TimeoutPolicy {
    public final long duration;
    public final TimeUnit unit;

    public TimeoutPolicy(long duration, TimeUnit unit) {
        this.duration = duration;
        this.unit = unit;
    }

    public long toMillis() {
        return unit.toMillis(duration);
    }
}
