package validator;

/**
 * Checks a phone number typed for SMS authentication: 10 to 12 ASCII digits.
 */
public final class PhoneNumberValidator {

    private PhoneNumberValidator() {
    }

    /**
     * Throws IllegalArgumentException unless number is 10 to 12 ASCII digits.
     */
    public static void validate(String number) {
        if (number == null || !number.matches("^[0-9]{10,12}$")) {
            throw new IllegalArgumentException("phone number must be 10 to 12 digits");
        }
    }
}
