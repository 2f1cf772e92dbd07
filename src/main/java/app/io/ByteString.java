package app.io;

import java.nio.charset.StandardCharsets;

/**
 * Holds the bytes of a text (data) and gives access to the shared segment pool.
 */
public final class ByteString {
    public static final SegmentPool segmentPool = new SegmentPool();

    public final byte[] data;

    public ByteString(byte[] data) {
        this.data = data;
    }

    /**
     * The UTF-8 bytes of the given alphabet.
     */
    public static ByteString buildAlphabet(String alphabet) {
        return new ByteString(alphabet.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A small pool of unused segments.
     */
    public static final class SegmentPool {
        private static final int MAX_SEGMENTS = 8;
        private Segment first;
        private int count;

        public synchronized Segment take() {
            Segment segment = first;
            if (segment == null) {
                return new Segment();
            }
            first = segment.next;
            segment.next = null;
            count--;
            return segment;
        }

        public synchronized void recycle(Segment segment) {
            if (segment.next != null || segment.prev != null) {
                throw new IllegalArgumentException();
            }
            if (count >= MAX_SEGMENTS) {
                return;
            }
            segment.pos = 0;
            segment.limit = 0;
            segment.next = first;
            first = segment;
            count++;
        }
    }
}
