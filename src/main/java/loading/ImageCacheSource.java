package loading;

/**
 * Builds a loader from the registry.
 */
public interface ImageCacheSource {
    CacheRequest createLoader(LoaderRegistry registry);
}
