package app.request;

/**
 * A running image load that a target holds (plain form).
 */
public interface ImageRequest {
}
