package app.builder;

import app.inject.Provider;

/**
 * Provides the configuration a factory is built from.
 */
public interface FactoryBuilder extends Provider {
}
