package ui.button.shape;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

// Plain form of a library-internal type used by the library copy ui.button.shape.ButtonBackgroundHelper.
/** A button background: the content with a ripple drawn inside the mask. */
public final class ButtonRippleDrawable extends RippleDrawable {
    public ButtonRippleDrawable(ColorStateList color, Drawable content, Drawable mask) {
        super(color, content, mask);
    }
}
