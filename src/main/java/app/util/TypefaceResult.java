package app.util;

import android.graphics.Typeface;

// Plain form of a library-internal type used by the library copies app.util.LoaderCallable and
// app.util.ResultConsumer.
/** The result of a font load: the typeface, or a negative failure code (-3: load error). */
public final class TypefaceResult {
    public final Typeface typeface;
    public final int result;

    public TypefaceResult(int result) {
        this.typeface = null;
        this.result = result;
    }

    public TypefaceResult(Typeface typeface) {
        this.typeface = typeface;
        this.result = 0;
    }

    public boolean isSuccess() {
        return result == 0;
    }
}
