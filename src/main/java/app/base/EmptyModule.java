package app.base;

import app.provider.Provider;

// Plain form of a library-internal type used by the library copy app.di.AppComponent.
/** A module with nothing to supply. */
public final class EmptyModule implements Provider {
    public static final EmptyModule instance = new EmptyModule();

    @Override
    public Object get() {
        return null;
    }
}
