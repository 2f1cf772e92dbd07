package inject;

import app.provider.Provider;

// Plain form of an injection provider, used by the library copies in providers (the factories
// implement it).
/** A factory that supplies one value on request. */
public interface InstanceSource extends Provider {
}
