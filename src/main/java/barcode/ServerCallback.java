package barcode;

/**
 * Marker of a stream callback (the request-sending part of CallbackHandler).
 */
public interface ServerCallback {
}
