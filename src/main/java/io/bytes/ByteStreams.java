/*
 * Reads an input stream to its end into a single byte array. readAll fills chunks of growing size
 * held in a deque, and concatChunks joins them into an array of exactly the bytes read, up to
 * 0x7FFFFFF7 bytes.
 */
package io.bytes;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

public abstract class ByteStreams {
    static {
    	new ByteStreamsInstance();
    }

    public static byte[] concatChunks(ArrayDeque chunks, int totalLength) {
        if(chunks.isEmpty()) {
            // readAll always adds a chunk before calling this, so only other callers reach the
            // empty case.
            return new byte[0];
        }
        byte[] first = (byte[])chunks.remove();
        if(first.length == totalLength) {
            // A first chunk that is exactly full is returned without copying.
            return first;
        }
        int remaining = totalLength - first.length;
        // copyOf also truncates: with a 128-byte first chunk and 50 bytes read, the result has 50
        // bytes and remaining is negative, so the loop is skipped.
        byte[] result = Arrays.copyOf(first, totalLength);
        while(true) {
            if(remaining <= 0) {
                break;
            }
            byte[] chunk = (byte[])chunks.remove();
            // The last chunk may be only partly filled, so only the bytes still missing are copied
            // from it.
            int count = Math.min(remaining, chunk.length);
            System.arraycopy(chunk, 0, result, totalLength - remaining, count);
            remaining -= count;
        }
        return result;
    }

    public static byte[] readAll(InputStream input) throws IOException {
        ArrayDeque chunks = new ArrayDeque(20);
        // Because highestOneBit(0) is 0, the first chunk size clamps to 128 bytes.
        int bufferSize = Math.min(0x2000, Math.max(0x80, Integer.highestOneBit(0) * 2));
        int totalRead = 0;
        while(totalRead < 0x7FFFFFF7) {
            int chunkSize = Math.min(bufferSize, 0x7FFFFFF7 - totalRead);
            byte[] chunk = new byte[chunkSize];
            chunks.add(chunk);
            int offset = 0;
            while(offset < chunkSize) {
                int read = input.read(chunk, offset, chunkSize - offset);
                if(read == -1) {
                    // totalRead counts only the bytes actually read, which lets concatChunks drop
                    // the unfilled tail of the last chunk.
                    return ByteStreams.concatChunks(chunks, totalRead);
                }
                offset += read;
                totalRead += read;
            }
            // Grow the next chunk: quadruple small buffers, double larger ones, saturating at int bounds.
            long nextSize = ((long)bufferSize) * (((long)bufferSize) < 0x1000L ? 4L : 2L);
            if(nextSize > 0x7FFFFFFFL) {
                bufferSize = 0x7FFFFFFF;
            }
            else if(nextSize < 0xFFFFFFFF80000000L) {
                bufferSize = Integer.MIN_VALUE;
            }
            else {
                bufferSize = (int)nextSize;
            }
        }
        // Once exactly the cap is read, one more byte is probed, and any further data raises
        // OutOfMemoryError rather than returning a cut-off array.
        if(input.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return ByteStreams.concatChunks(chunks, 0x7FFFFFF7);
    }
}
