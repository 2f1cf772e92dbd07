/*
 * Holds a one-element array of theme attribute resource ids.
 */
package net.velnebex.passport.android;

public abstract class ThemeAttributes {
    public static final int[] themeAttributeIds = new int[]{2130968868};

}
