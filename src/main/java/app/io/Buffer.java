package app.io;

/**
 * A buffer of bytes kept in a circular list of segments.
 */
public final class Buffer {
    public Segment head;
    public long size;

    /**
     * Returns a tail segment with room for at least minimumCapacity bytes, adding one if needed.
     */
    public Segment writableSegment(int minimumCapacity) {
        if (minimumCapacity < 1 || minimumCapacity > Segment.SIZE) {
            throw new IllegalArgumentException("unexpected capacity");
        }
        if (head == null) {
            Segment result = ByteString.segmentPool.take();
            head = result;
            result.prev = result;
            result.next = result;
            return result;
        }
        Segment tail = head.prev;
        if (tail.limit + minimumCapacity > Segment.SIZE) {
            tail = tail.push(ByteString.segmentPool.take());
        }
        return tail;
    }
}
