package support;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;

/**
 * Encodes text as a barcode bit matrix (the barcode writer part of CallbackHandler).
 */
public interface BarcodeWriter {
    BitMatrix encode(String contents, BarcodeFormat format, int width, int height, EnumMap hints);
}
