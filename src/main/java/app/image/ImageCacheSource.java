package app.image;

/**
 * Builds an image cache.
 */
public interface ImageCacheSource {
    ImageCache createCache(CacheRequest request);
}
