package app.io;

import java.util.List;

/**
 * A list of byte strings that a source can select from.
 */
public final class Options {
    public final List<byte[]> byteStrings;

    public Options(List<byte[]> byteStrings) {
        this.byteStrings = byteStrings;
    }
}
