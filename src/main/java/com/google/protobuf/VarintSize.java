package com.google.protobuf;

/**
 * Size arithmetic of the protocol buffer wire format.
 */
public final class VarintSize {
    private VarintSize() {
    }

    // Bytes taken by value as an unsigned varint: 1 to 5.
    public static int computeUInt32SizeNoTag(int value) {
        if ((value & (~0 << 7)) == 0) {
            return 1;
        }
        if ((value & (~0 << 14)) == 0) {
            return 2;
        }
        if ((value & (~0 << 21)) == 0) {
            return 3;
        }
        if ((value & (~0 << 28)) == 0) {
            return 4;
        }
        return 5;
    }
}
