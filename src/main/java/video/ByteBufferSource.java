/*
 * Serves MediaDataSource reads from a ByteBuffer, with its limit as the size, reading through a
 * duplicate so the shared buffer's position is not moved.
 */
package video;

import android.media.MediaDataSource;

import java.nio.ByteBuffer;

/**
 * Media data read from a byte buffer in memory.
 */
public class ByteBufferSource extends MediaDataSource {
    private final ByteBuffer buffer;

    public ByteBufferSource(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int readAt(long position, byte[] bytes, int offset, int size) {
        // A read at or past the limit returns -1 to signal end of data.
        if (position >= buffer.limit()) {
            return -1;
        }
        // Reads are clipped to what remains: with limit 100, position 90 and size 32, count is 10.
        int count = (int) Math.min(size, buffer.limit() - position);
        ByteBuffer view = buffer.duplicate();
        view.position((int) position);
        view.get(bytes, offset, count);
        return count;
    }

    @Override
    public long getSize() {
        return buffer.limit();
    }

    @Override
    public void close() {
    }
}
