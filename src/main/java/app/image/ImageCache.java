package app.image;

/**
 * A cache of images on disk.
 */
public interface ImageCache {
}
