package app.image;

/**
 * What an image cache is built for.
 */
public class CacheRequest {
}
