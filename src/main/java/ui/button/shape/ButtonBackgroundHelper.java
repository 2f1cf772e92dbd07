/*
 * Builds a MaterialButton's background from public fields the caller sets beforehand: corner
 * radius, stroke width and color, insets, tint, tint mode and fill color. createButtonDrawable
 * stacks a white rounded fill under a transparent stroked shape and insets them. It then wraps
 * them, with a white rounded shape, in a ButtonRippleDrawable colored from fillColor. updateTint
 * changes only the fill shape and does nothing until createButtonDrawable has made it, so the
 * fields must be set before creation and updateTint called again after the tint changes.
 */
package ui.button.shape;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;

import com.google.android.material.button.MaterialButton;

import ripple.RippleColorUtils;
import tint.DrawableTints;

public final class ButtonBackgroundHelper {

    public final MaterialButton button;

    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;

    public int cornerRadius;
    public int strokeWidth;

    public ColorStateList strokeColor;
    public ColorStateList backgroundTint;
    public PorterDuff.Mode tintMode;

    public GradientDrawable normalShape;
    public GradientDrawable strokeShape;
    public GradientDrawable rippleShape;

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ColorStateList fillColor;

    public boolean pressed = false;

    public ButtonBackgroundHelper(MaterialButton button) {
        new Rect();
        new RectF();
        this.button = button;
    }

    public final ButtonRippleDrawable createButtonDrawable() {

        normalShape = new GradientDrawable();
        normalShape.setCornerRadius(cornerRadius + 0.00001f);
        // The fill is white so that the tint list decides the color the user sees.
        normalShape.setColor(Color.WHITE);

        // Tinting runs here, right after normalShape exists, so a tint set beforehand reaches the
        // new shape.
        updateTint();

        strokeShape = new GradientDrawable();
        strokeShape.setCornerRadius(cornerRadius + 0.00001f);
        strokeShape.setColor(Color.TRANSPARENT);

        strokeShape.setStroke(strokeWidth, strokeColor);
        // Layer order puts the fill underneath and draws the stroke over it.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{normalShape, strokeShape});
        // The content is shrunk inside the button's bounds by the four inset fields.
        InsetDrawable content = new InsetDrawable(drawable, insetLeft, insetTop, insetRight, insetBottom);

        rippleShape = new GradientDrawable();
        rippleShape.setCornerRadius(cornerRadius + 0.00001f);
        rippleShape.setColor(Color.WHITE);

        return new ButtonRippleDrawable(RippleColorUtils.toRippleColor(fillColor), content, rippleShape);
    }


    public final void updateTint() {
        if (normalShape != null) {
            DrawableTints.setTintList(normalShape, backgroundTint);
            // A null tint mode leaves the shape's current mode unchanged.
            if (tintMode != null) {
                DrawableTints.setTintMode(normalShape, tintMode);
            }
        }
    }
}
