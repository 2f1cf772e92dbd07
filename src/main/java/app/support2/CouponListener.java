package app.support2;

/**
 * Registered in MujiApplication.couponListeners; told when the coupons changed.
 */
public interface CouponListener {
    void notifyCoupon();
}
