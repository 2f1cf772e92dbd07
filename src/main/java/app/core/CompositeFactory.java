package app.core;

import app.provider.Provider;

// Plain form of a library-internal type used by the library copy app.di.AppComponent.
/**
 * A factory of one binding built from three inputs; kind tells the binding. It supplies the
 * inputs, each provider resolved, as an array.
 */
public final class CompositeFactory implements Provider {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public CompositeFactory(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public Object get() {
        return new Object[]{resolve(first), resolve(second), resolve(third)};
    }

    private static Object resolve(Object input) {
        return input instanceof Provider ? ((Provider) input).get() : input;
    }
}
