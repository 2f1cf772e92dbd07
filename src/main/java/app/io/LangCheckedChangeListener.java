package app.io;

/**
 * A buffer of bytes kept in a circular list of segments.
 */
public final class LangCheckedChangeListener {
    public GiftCouponManager head;
    public long size;

    /**
     * Returns a tail segment with room for at least minimumCapacity bytes, adding one if needed.
     */
    public GiftCouponManager writableSegment(int minimumCapacity) {
        if (minimumCapacity < 1 || minimumCapacity > GiftCouponManager.SIZE) {
            throw new IllegalArgumentException("unexpected capacity");
        }
        if (head == null) {
            GiftCouponManager result = ShopListAdapterImpl.pool.take();
            head = result;
            result.prev = result;
            result.next = result;
            return result;
        }
        GiftCouponManager tail = head.prev;
        if (tail.limit + minimumCapacity > GiftCouponManager.SIZE) {
            tail = tail.push(ShopListAdapterImpl.pool.take());
        }
        return tail;
    }
}
