/*
 * Holds static helpers for building an Aztec symbol with ZXing's BitArray, BitMatrix and
 * Reed-Solomon classes. stuffBits turns a raw bit stream into words that avoid all-zero and
 * all-one patterns. encodeCodewords adds error-correction words and left-pads the result to an
 * exact bit length. drawCenterPattern marks the finder rings and orientation cells in the matrix.
 */
package barcode.aztec;

import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

public abstract class AztecBits {
    public static final int[] EMPTY_INTS = {};

    // Draws the concentric finder rings around the center and the orientation marks at the corners.
    public static void drawCenterPattern(BitMatrix bitMatrix, int matrixMidpoint, int size) {
        // Rings are drawn at even distances 0, 2, 4 and so on below size, leaving odd distances
        // unset; with size 5 that sets the center cell and the squares of half-width 2 and 4.
        for (int i = 0; i < size; i += 2) {
            int start2 = matrixMidpoint - i;
            int end = matrixMidpoint + i;
            for (int j = start2; j <= end; j++) {
                bitMatrix.set(j, start2);
                bitMatrix.set(j, end);
                bitMatrix.set(start2, j);
                bitMatrix.set(end, j);
            }
        }
        // Three cells are set at the corner (mid-size, mid-size), two at column mid+size on the
        // same top rows, and one at (mid+size, mid+size-1).
        int start3 = matrixMidpoint - size;
        bitMatrix.set(start3, start3);
        int end2 = start3 + 1;
        bitMatrix.set(end2, start3);
        bitMatrix.set(start3, end2);
        int end3 = matrixMidpoint + size;
        bitMatrix.set(end3, start3);
        bitMatrix.set(end3, end2);
        bitMatrix.set(end3, end3 - 1);
    }

    // Appends Reed-Solomon check words to the data words and returns the padded message bits.
    public static BitArray encodeCodewords(int totalBits, int wordSize, BitArray stuffedBits) {
        GenericGF field;
        int numdbits = stuffedBits.getSize();
        int dataCodewords = numdbits / wordSize;
        if (wordSize == 4) {
            field = GenericGF.AZTEC_PARAM;
        } else if (wordSize == 6) {
            field = GenericGF.AZTEC_DATA_6;
        } else if (wordSize == 8) {
            field = GenericGF.AZTEC_DATA_8;
        } else if (wordSize == 10) {
            field = GenericGF.AZTEC_DATA_10;
        } else if (wordSize == 12) {
            field = GenericGF.AZTEC_DATA_12;
        } else {
            throw new IllegalArgumentException("Unsupported word size ".concat(String.valueOf(wordSize)));
        }
        ReedSolomonEncoder reedSolomonEncoder = new ReedSolomonEncoder(field);
        // Example: totalBits 100 and wordSize 6 give 16 words and a 4-bit pad; 60 stuffed bits
        // fill 10 data words and the encoder writes 6 check words into the rest. The stuffed data
        // must therefore not exceed totalWords words.
        int totalWords = totalBits / wordSize;
        int[] dataWords = new int[totalWords];
        int numdbits2 = stuffedBits.getSize();
        for (int i = 0; i < numdbits2 / wordSize; i++) {
            int flag = 0;
            for (int j = 0; j < wordSize; j++) {
                flag |= stuffedBits.get((i * wordSize) + j) ? 1 << ((wordSize - j) - 1) : 0;
            }
            dataWords[i] = flag;
        }
        reedSolomonEncoder.encode(dataWords, totalWords - dataCodewords);
        int startPad = totalBits % wordSize;
        BitArray messageBits = new BitArray();
        messageBits.appendBits(0, startPad);
        for (int dataWord : dataWords) {
            messageBits.appendBits(dataWord, wordSize);
        }
        return messageBits;
    }

    // Splits the bits into words; a word whose upper bits are all equal gets a stuffed bit and the next word starts one bit earlier.
    public static BitArray stuffBits(BitArray bits, int wordSize) {
        BitArray out = new BitArray();
        int n = bits.getSize();
        int mask = (1 << wordSize) - 2;
        for (int i = 0; i < n; i += wordSize) {
            int word = 0;
            for (int j = 0; j < wordSize; j++) {
                int flag = i + j;
                // Positions past the end read as 1, so a short final word is padded with ones.
                if (flag >= n || bits.get(flag)) {
                    word |= 1 << ((wordSize - 1) - j);
                }
            }
            int i2 = word & mask;
            // Example with wordSize 4 and mask 1110: bits 1111 emit 1110 and bits 0000 emit 0001.
            // In both cases i-- makes the next word start at the last bit read, so that bit is
            // carried into the next word.
            if (i2 == mask) {
                out.appendBits(i2, wordSize);
                i--;
            } else if (i2 == 0) {
                out.appendBits(word | 1, wordSize);
                i--;
            } else {
                out.appendBits(word, wordSize);
            }
        }
        return out;
    }
}
