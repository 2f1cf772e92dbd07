package transport;

// Plain form of a library-internal type used by the library copies in providers.
/** The name of a payload encoding. */
public final class PayloadFormat {
    public final String name;

    public PayloadFormat(String name) {
        this.name = name;
    }
}
