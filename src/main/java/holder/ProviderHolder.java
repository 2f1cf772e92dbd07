package holder;

/**
 * Holds a value resolved by a provider (the session binding of ResponseCallback).
 */
public final class ProviderHolder {
    public Object value;
    public final Resolver provider;

    public ProviderHolder(Resolver provider) {
        this.provider = provider;
    }

    public interface Resolver {
        Object resolve(Object creator);
    }
}
