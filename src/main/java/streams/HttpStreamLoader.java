package streams;

import loading.CacheRequest;

/**
 * Loads a stream over HTTP by way of the given loader.
 */
public class HttpStreamLoader implements CacheRequest {
    public final Object loader;

    public HttpStreamLoader(Object loader) {
        this.loader = loader;
    }
}
