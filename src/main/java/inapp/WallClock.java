package inapp;

// Plain form of a library-internal type used by the library copies in providers.
/** A clock reading the system time. */
public class WallClock {
    public long now() {
        return System.currentTimeMillis();
    }
}
