package loading;

/**
 * A loader that fetches the data for a cache entry.
 */
public interface CacheRequest {
}
