/*
 * Clips an image to the shape of a mask drawable: it draws the mask into an offscreen layer, then
 * draws the image into a nested SRC_ATOP layer, so image pixels appear only where the mask has
 * pixels. onSizeChanged supplies the layer rectangle and the mask bounds. getMaskId picks the mask
 * and can be overridden. In edit mode the constructor skips setup and leaves maskDrawable null, so
 * onDraw falls back to plain drawing.
 */
package net.velnebex.passport.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import net.velnebex.passport.android.R;

public class CircleImageView extends AppCompatImageView {

    public Paint maskPaint;
    public Paint layerPaint;
    public RectF maskRectF;
    public Drawable maskDrawable;
    public Rect bounds;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (this.isInEditMode()) {
            return;
        }

        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        layerPaint = new Paint();

        maskDrawable = ContextCompat.getDrawable(context, getMaskId());
    }

    public int getMaskId() {
        return R.drawable.pen_ripple;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (maskDrawable == null) {
            super.onDraw(canvas);
            return;
        }
        // The count from this outer layer lets the final restoreToCount pop both layers at once.
        int saveCount = canvas.saveLayer(maskRectF, layerPaint);

        // Before the first size change, bounds is null and the mask keeps its own bounds.
        if (bounds != null) {
            maskDrawable.setBounds(bounds);
        }

        /* draw the mask first, then the image on a SRC_ATOP layer so only the masked area shows */
        maskDrawable.draw(canvas);
        canvas.saveLayer(maskRectF, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public final void onSizeChanged(int w, int h, int ow, int ol) {
        super.onSizeChanged(w, h, ow, ol);
        // The mask bounds and the layer rectangle both follow the new size, from (0,0) to (w,h).
        bounds = new Rect(0, 0, w, h);
        maskRectF = new RectF(bounds);
    }
}
