package inapp;

/**
 * Turns an event into its wire payload; kind selects the format.
 */
public final class PayloadTransformer {
    public final int kind;

    public PayloadTransformer(int kind) {
        this.kind = kind;
    }
}
