package app.factory;

import app.inject.Provider;

/**
 * A provider that makes a new instance on each get() (plain form of a generated factory).
 */
public interface Factory extends Provider {
}
