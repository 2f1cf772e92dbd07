package query;

/**
 * Pool of byte arrays used while reading thumbnails (plain form).
 */
public interface QueryLoader {
}
