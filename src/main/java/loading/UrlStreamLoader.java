package loading;

/**
 * Loads a stream for a URL by way of the given loader; kind selects the variant.
 */
public class UrlStreamLoader implements CacheRequest {
    public final Object loader;
    public final int kind;

    public UrlStreamLoader(Object loader, int kind) {
        this.loader = loader;
        this.kind = kind;
    }
}
