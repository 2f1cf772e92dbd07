package app.components;

import java.util.Set;

import app.inject.ValueProvider;

// Plain form of a library-internal type used by the library copies in app.support.
/** The lookup a component gets while it is built: the host's lookup, for that component. */
public class ScopedComponentLookup implements ComponentLookup {
    public final ComponentSpec spec;
    public final ComponentHost host;

    public ScopedComponentLookup(ComponentSpec spec, ComponentHost host) {
        this.spec = spec;
        this.host = host;
    }

    @Override
    public Object get(Class type) {
        return host.get(type);
    }

    @Override
    public Set getAll(Class type) {
        return host.getAll(type);
    }

    @Override
    public ValueProvider getProvider(Class type) {
        return host.getProvider(type);
    }

    @Override
    public ValueProvider getAllProvider(Class type) {
        return host.getAllProvider(type);
    }
}
