package inject;

/**
 * Supplies one value (plain form of an injection provider).
 */
public interface Provider {
    Object get();
}
