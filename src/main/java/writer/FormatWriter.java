package writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.util.EnumMap;

import support.BarcodeWriter;

/**
 * The EAN-13 writer that the UPC-A part of CallbackHandler (kind 17) hands its text to.
 */
public final class FormatWriter implements BarcodeWriter {
    public final int kind;

    public FormatWriter(int kind) {
        this.kind = kind;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, EnumMap hints) {
        return new EAN13Writer().encode(contents, format, width, height, hints);
    }
}
