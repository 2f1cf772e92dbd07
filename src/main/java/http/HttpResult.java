package http;

/**
 * The body of an HTTP answer that was not a success.
 */
public final class HttpResult {
    public final Object payload;

    public HttpResult(Object payload) {
        this.payload = payload;
    }
}
