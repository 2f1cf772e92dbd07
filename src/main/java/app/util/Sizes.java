package app.util;

/**
 * Size checks of image targets; Integer.MIN_VALUE means "the original size".
 */
public final class Sizes {
    private Sizes() {
    }

    public static boolean isValidSize(int width, int height) {
        return (width > 0 || width == Integer.MIN_VALUE) && (height > 0 || height == Integer.MIN_VALUE);
    }
}
