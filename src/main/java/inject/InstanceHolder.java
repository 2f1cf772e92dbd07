package inject;

// Plain form of a library-internal type used by the library copies in providers.
/** Holds one ready-made instance. */
public final class InstanceHolder implements InstanceSource {
    public final Object instance;

    public InstanceHolder(Object instance) {
        this.instance = instance;
    }

    @Override
    public Object get() {
        return instance;
    }
}
