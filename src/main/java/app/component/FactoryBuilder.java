/*
 * Keeps three parts and a kind for a builder; as a provider it hands back itself, so callers read
 * the fields.
 */
package app.component;

import app.source.InstanceSource;

/**
 * Provides a factory built from three parts; kind selects the factory.
 */
public final class FactoryBuilder implements InstanceSource, app.builder.FactoryBuilder {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public FactoryBuilder(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // Builds nothing and never returns null.
        return this;
    }
}
