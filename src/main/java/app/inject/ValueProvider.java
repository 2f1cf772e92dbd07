package app.inject;

/**
 * Supplies one value on request.
 */
public interface ValueProvider {
    Object get();
}
