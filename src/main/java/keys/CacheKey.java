package keys;

/**
 * Identifies one cached entry.
 */
public interface CacheKey {
}
