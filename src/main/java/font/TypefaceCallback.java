package font;

import android.graphics.Typeface;

/**
 * Told when a font has been loaded.
 */
public interface TypefaceCallback {
    void onTypeface(Typeface typeface);
}
