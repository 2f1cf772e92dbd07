package image;

// Plain form of a library-internal type used by the library copies in providers.
/** A callback of a message image load. */
public interface ImageLoadCallback {
}
