package transport;

// Plain form of a library-internal type used by the library copies in providers.
/** A source of event channels. */
public interface TransportSource {
}
