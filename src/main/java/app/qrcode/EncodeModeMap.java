/*
 * Fills, once at class load, an int table indexed by zxing Mode ordinal. Each constant is looked
 * up in its own try block, so one missing at runtime leaves its slot 0.
 */
package app.qrcode;

import com.google.zxing.qrcode.decoder.Mode;

/**
 * Case index (1 to 4) of each {@link Mode}, by ordinal; 0 for modes without one.
 */
public abstract class EncodeModeMap {

    public static final int[] MODE_CASES = new int[Mode.values().length];

    static {
        try {
            MODE_CASES[Mode.NUMERIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            MODE_CASES[Mode.ALPHANUMERIC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            MODE_CASES[Mode.BYTE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            MODE_CASES[Mode.KANJI.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
