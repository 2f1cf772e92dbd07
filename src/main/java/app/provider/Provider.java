package app.provider;

import provide.ValueProvider;

// Plain form of an injection provider, used by the library copies in app.di and providers.
/** Supplies one value on request. */
public interface Provider extends ValueProvider {
}
