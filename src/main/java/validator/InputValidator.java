package validator;

/**
 * Checks an SMS authentication code as typed: digits only, at most 6 of them.
 */
public final class InputValidator {
    private static final int MAX_LENGTH = 6;

    private InputValidator() {
    }

    /**
     * Throws IllegalArgumentException unless code is non-null and made of ASCII digits only.
     */
    public static void checkDigits(String code) {
        if (code == null || !code.matches("^[0-9]*$")) {
            throw new IllegalArgumentException("authentication code must be digits");
        }
    }

    /**
     * Throws IllegalArgumentException when code is longer than 6 characters.
     */
    public static void checkFormat(String code) {
        if (code == null || code.length() > MAX_LENGTH) {
            throw new IllegalArgumentException("authentication code is too long");
        }
    }
}
