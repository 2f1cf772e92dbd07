package app.view;

import java.util.WeakHashMap;

/**
 * Per-view properties kept outside the views.
 */
public final class ViewProperties {
    public static final WeakHashMap viewMap = new WeakHashMap();

    private ViewProperties() {
    }
}
