package buffers;

/**
 * A reusable byte buffer handed out by a pool.
 */
public class PooledBuffer {
    public byte[] bytes = new byte[64 * 1024];
}
