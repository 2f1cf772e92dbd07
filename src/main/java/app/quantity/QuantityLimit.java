package app.quantity;

/**
 * Bounds of a delivery quantity in the quantity editor.
 */
public enum QuantityLimit {
    MIN(1),
    MAX(99);

    private final int quantity;

    QuantityLimit(int quantity) {
        this.quantity = quantity;
    }

    public int getQuantity() {
        return quantity;
    }
}
