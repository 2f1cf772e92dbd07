package net.velnebex.passport.android.view.viewutil;

/**
 * Request codes of the SNS link settings screen: the net-account login page and the two unlink
 * confirmations. Each code fits in 16 bits, as fragment request codes must.
 */
public enum RequestCode {
    LOGIN(201),
    UNLINK_DIALOG_GOOGLE(202),
    UNLINK_DIALOG_APPLE(203);

    private final int code;

    RequestCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
