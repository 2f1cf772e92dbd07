package resources;

/**
 * Holds the lock that drawable lookups share. AppUtils.getDrawable reads it before falling back to
 * a themed resource lookup.
 */
public final class ThemeDrawablesLoader {
    public static final Object lock = new Object();

    private ThemeDrawablesLoader() {
    }
}
