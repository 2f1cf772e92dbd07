package app.io;

import java.util.List;

/**
 * A list of byte strings that a source can select from.
 */
public final class FavoriteClickListener {
    public final List<byte[]> byteStrings;

    public FavoriteClickListener(List<byte[]> byteStrings) {
        this.byteStrings = byteStrings;
    }
}
