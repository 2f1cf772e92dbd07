/*
 * Draws a card background as a rounded rectangle. onBoundsChange recomputes the rectangle, and
 * draw() paints it with one anti-aliased paint.
 */
package card;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The rounded background of a card: a filled rounded rectangle inset by the shadow padding.
 */
public class RoundedBackground extends Drawable {
    /**
     * Used both as the corner radius when drawing and as the corner term of the padding math.
     */
    public float radius;
    /**
     * Shadow size passed to PaddingMath. Changing it or the other public fields has no effect
     * until updateBounds runs again.
     */
    public float padding;
    public boolean compatPadding;
    public boolean cornerOverlap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF boundsF = new RectF();

    // Recomputes the drawn rectangle from bounds, or from the current bounds when null.
    public void updateBounds(Rect bounds) {
        if (bounds == null) {
            bounds = getBounds();
        }
        boundsF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        // Example: padding 4, radius 8, cornerOverlap false gives an inset of 4 horizontally and 6
        // vertically (1.5 × 4).
        if (compatPadding) {
            float vertical = PaddingMath.verticalPadding(padding, radius, cornerOverlap);
            float horizontal = PaddingMath.horizontalPadding(padding, radius, cornerOverlap);
            boundsF.inset(horizontal, vertical);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(boundsF, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the alpha or color.
        return PixelFormat.TRANSLUCENT;
    }
}
