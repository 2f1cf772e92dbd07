package app.strings;

/**
 * Small string building helpers.
 */
public final class Concat {
    private Concat() {
    }

    // The prefix followed by the number in decimal.
    public static String withNumber(long number, String prefix) {
        return prefix + number;
    }
}
