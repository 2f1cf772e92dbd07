package app.barcode;

/**
 * Marker for the owner of a coupon list's member-barcode row.
 */
public interface BarcodeAreaListener {
}
