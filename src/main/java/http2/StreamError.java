package http2;

/**
 * Error codes of an HTTP/2 connection or stream.
 */
public enum StreamError {
    NO_ERROR,
    PROTOCOL_ERROR,
    INTERNAL_ERROR,
    CANCEL
}
