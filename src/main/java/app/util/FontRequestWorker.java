package app.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import product.ProductRequest;

// Plain form of a library-internal type used by the library copies app.util.LoaderCallable and
// app.util.ResultConsumer.
/**
 * The font loads: the callbacks waiting for each request key (guarded by lock), and the load
 * itself.
 */
public final class FontRequestWorker {
    public static final Object lock = new Object();
    public static final HashMap<String, ArrayList> pendingCallbacks = new HashMap<>();

    private FontRequestWorker() {
    }

    /**
     * Loads the font of the request. No font provider serves these requests here, so the result
     * is the load error (-3).
     */
    public static TypefaceResult load(String path, Context context, ProductRequest request, int attempts) {
        return new TypefaceResult(-3);
    }
}
