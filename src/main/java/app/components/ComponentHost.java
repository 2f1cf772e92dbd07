package app.components;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.inject.ValueProvider;

// Plain form of a library-internal type used by the library copies in app.support.
/** Holds the providers of the components, by the type they provide. */
public class ComponentHost implements ComponentLookup {
    public final Map<Class, ValueProvider> providers = new HashMap<>();

    @Override
    public Object get(Class type) {
        ValueProvider provider = getProvider(type);
        return provider == null ? null : provider.get();
    }

    @Override
    public Set getAll(Class type) {
        Set<Object> all = new HashSet<>();
        Object value = get(type);
        if (value != null) {
            all.add(value);
        }
        return all;
    }

    @Override
    public ValueProvider getProvider(Class type) {
        return providers.get(type);
    }

    @Override
    public ValueProvider getAllProvider(Class type) {
        return () -> getAll(type);
    }
}
