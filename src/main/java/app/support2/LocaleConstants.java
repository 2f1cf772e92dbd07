/*
 * Exposes Locale.JAPAN as a single shared static constant.
 */
package app.support2;

public abstract class LocaleConstants {
    public static final java.util.Locale japanLocale = java.util.Locale.JAPAN;
}
