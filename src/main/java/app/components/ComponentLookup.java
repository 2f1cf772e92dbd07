/*
 * Finds components by class: one value, all values, or providers that resolve them later.
 */
package app.components;

import java.util.Set;

import app.inject.ValueProvider;

/**
 * Looks up components by type.
 */
public interface ComponentLookup {
    Object get(Class type);

    Set getAll(Class type);

    ValueProvider getProvider(Class type);

    ValueProvider getAllProvider(Class type);
}
