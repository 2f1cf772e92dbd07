package ripple;

import android.content.res.ColorStateList;

import com.google.android.material.ripple.RippleUtils;

// Plain form of a library-internal type used by the library copy ui.button.shape.ButtonBackgroundHelper.
/** Ripple colours for a button background. */
public final class RippleColorUtils {
    private RippleColorUtils() {
    }

    /**
     * The colours a ripple drawable takes for the given state colours.
     */
    public static ColorStateList toRippleColor(ColorStateList colors) {
        return RippleUtils.convertToRippleDrawableColor(colors);
    }
}
