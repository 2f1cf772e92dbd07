package app.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;

import java.util.WeakHashMap;

public abstract class DrawableResources {
    /**
     * Always null, since nothing here assigns it.
     */
    public static final Object placeholder = null;

    // Caches that are created here but never kept
    static {
        new ThreadLocal<>();
        new WeakHashMap<>(0);
    }

    /**
     * Lookup goes through the shared ResourceManagerInternal instance. id must be a drawable resource id.
     */
    public static Drawable getDrawable(Context context, int id) {
        return ResourceManagerInternal.get().getDrawable(context, id);
    }
}
