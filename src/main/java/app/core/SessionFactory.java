package app.core;

import app.provider.Provider;

// Plain form of a library-internal type used by the library copy app.di.AppComponent.
/** A factory of the session binding: it supplies the value of its store provider. */
public final class SessionFactory implements Provider {
    public final Provider storeProvider;
    public final Provider schedulerProvider;

    public SessionFactory(Provider storeProvider, Provider schedulerProvider) {
        this.storeProvider = storeProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public Object get() {
        return storeProvider.get();
    }
}
