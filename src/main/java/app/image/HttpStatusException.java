package app.image;

/**
 * A response with an HTTP status of 400 or more; the message is the response body.
 */
public final class HttpStatusException extends Exception {
    public HttpStatusException(String body) {
        super(body);
    }
}
