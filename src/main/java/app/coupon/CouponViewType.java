package app.coupon;

/**
 * Row types of the coupon lists; getViewType() is the RecyclerView view type.
 */
public enum CouponViewType {
    COUNT(0),
    BARCODE(1),
    CARD(2),
    NO_COUPON_MESSAGE(3);

    private final int viewType;

    CouponViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
