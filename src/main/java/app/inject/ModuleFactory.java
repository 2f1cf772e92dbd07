package app.inject;

import app.provider.Provider;

// Plain form of a library-internal type used by the library copy app.di.AppComponent.
/** A factory that supplies the module it was built with; kind tells the binding. */
public final class ModuleFactory implements Provider {
    public final int kind;
    public final Object module;

    public ModuleFactory(int kind, Object module) {
        this.kind = kind;
        this.module = module;
    }

    @Override
    public Object get() {
        return module;
    }
}
