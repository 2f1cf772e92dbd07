package stream;

// Plain form of a library-internal type used by the library copies in providers.
/** Flow defaults. */
public final class Streams {
    public static final int bufferSize = 128;

    private Streams() {
    }
}
