package app.image;

import android.content.Context;

/**
 * An image cache in the app's cache folder; variant picks its size.
 */
public final class SizedImageCache implements ImageCache {
    public final Context context;
    public final int variant;

    public SizedImageCache(Context context, int variant) {
        this.context = context;
        this.variant = variant;
    }
}
