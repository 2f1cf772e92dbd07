package app.core;

import app.provider.Provider;

// Plain form of a library-internal type used by the library copy app.di.AppComponent.
/**
 * A factory of one binding; kind tells the binding. It supplies the value of the provider it was
 * built with, or its module when it has no provider.
 */
public final class ProviderFactory implements Provider {
    public final int kind;
    public final Object module;
    public final Provider provider;

    public ProviderFactory(Provider provider, int kind) {
        this(null, provider, kind);
    }

    public ProviderFactory(Object module, Provider provider, int kind) {
        this.kind = kind;
        this.module = module;
        this.provider = provider;
    }

    @Override
    public Object get() {
        return provider != null ? provider.get() : module;
    }
}
