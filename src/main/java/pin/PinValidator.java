package pin;

/**
 * Checks a payment PIN: exactly 6 ASCII digits.
 */
public final class PinValidator {

    private PinValidator() {
    }

    /**
     * Throws IllegalArgumentException unless pin is exactly 6 ASCII digits.
     */
    public static void checkPin(String pin) {
        if (pin == null || !pin.matches("^[0-9]{6}$")) {
            throw new IllegalArgumentException("PIN must be 6 digits");
        }
    }
}
