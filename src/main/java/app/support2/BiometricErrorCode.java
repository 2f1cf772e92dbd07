/*
 * Pairs integer biometric result codes with named constants whose status string equals the
 * constant's name. getByCode turns a raw code back into a constant by scanning all seventeen
 * values. The codes are -1, 0 to 14 and 1000, each used once, so a lookup matches at most one
 * constant.
 */
package app.support2;

public enum BiometricErrorCode {

    SUCCESS(0, "SUCCESS"),

    AUTHENTICATION_FAILED(-1, "AUTHENTICATION_FAILED"),

    ERROR_HW_UNAVAILABLE(1, "ERROR_HW_UNAVAILABLE"),

    ERROR_UNABLE_TO_PROCESS(2, "ERROR_UNABLE_TO_PROCESS"),

    ERROR_TIMEOUT(3, "ERROR_TIMEOUT"),

    ERROR_NO_SPACE(4, "ERROR_NO_SPACE"),

    ERROR_CANCELED(5, "ERROR_CANCELED"),

    ERROR_UNABLE_TO_REMOVE(6, "ERROR_UNABLE_TO_REMOVE"),

    ERROR_LOCKOUT(7, "ERROR_LOCKOUT"),

    ERROR_VENDOR(8, "ERROR_VENDOR"),

    ERROR_LOCKOUT_PERMANENT(9, "ERROR_LOCKOUT_PERMANENT"),

    ERROR_USER_CANCELED(10, "ERROR_USER_CANCELED"),

    ERROR_NO_BIOMETRICS(11, "ERROR_NO_BIOMETRICS"),

    ERROR_HW_NOT_PRESENT(12, "ERROR_HW_NOT_PRESENT"),

    ERROR_NEGATIVE_BUTTON(13, "ERROR_NEGATIVE_BUTTON"),

    ERROR_NO_DEVICE_CREDENTIAL(14, "ERROR_NO_DEVICE_CREDENTIAL"),

    ERROR_VENDOR_BASE(1000, "ERROR_VENDOR_BASE");

    /**
     * code and status are set only by the constructor and read only through their getters.
     */
    private int code;

    private String status;

    private BiometricErrorCode(int code, String status) {
        this.code = code;
        this.status = status;
    }

    /**
     * codeに一致する値を返す。
     *
     * @param code コード
     * @return 一致する値、なければnull
     */
    public static BiometricErrorCode getByCode(int code) {
        // This is a linear scan in declaration order. For example, getByCode(7) returns
        // ERROR_LOCKOUT, while getByCode(15) finds nothing and returns null, which callers must
        // handle.
        for (BiometricErrorCode b : values()) {
            if (b.getCode() == code) {
                return b;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }
}
