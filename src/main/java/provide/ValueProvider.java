package provide;

// Plain form of an injection provider, used by the library copies in providers.
/** Supplies one value on request. */
public interface ValueProvider {
    Object get();
}
