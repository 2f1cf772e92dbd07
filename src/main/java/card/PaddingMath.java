package card;

/**
 * The padding a card needs around its content for its shadow and rounded corners.
 */
public final class PaddingMath {
    // 1 - cos(45°): how far a rounded corner reaches into the content.
    private static final double COS_45 = Math.cos(Math.toRadians(45));

    private PaddingMath() {
    }

    public static float verticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize * 1.5f + (1 - COS_45) * cornerRadius);
        }
        return maxShadowSize * 1.5f;
    }

    public static float horizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize + (1 - COS_45) * cornerRadius);
        }
        return maxShadowSize;
    }
}
