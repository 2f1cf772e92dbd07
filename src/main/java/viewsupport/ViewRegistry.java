package viewsupport;

import java.util.WeakHashMap;

/**
 * Views that have pending animation work, held weakly.
 */
public final class ViewRegistry {
    public static final WeakHashMap views = new WeakHashMap();

    private ViewRegistry() {
    }
}
