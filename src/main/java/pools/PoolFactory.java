package pools;

/**
 * Creates the objects a pool hands out.
 */
public interface PoolFactory {
    Object createDigest();
}
