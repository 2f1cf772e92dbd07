package factory;

import gift.ModuleProvider;
import inject.Provider;

/**
 * Provider built from two providers and a factory; kind tells which combination it stands for.
 * It hands out the three parts together.
 */
public final class Combiner implements Provider {
    public final Provider first;
    public final Provider second;
    public final ModuleProvider factory;
    public final int kind;

    public Combiner(Provider first, Provider second, ModuleProvider factory, int kind) {
        this.first = first;
        this.second = second;
        this.factory = factory;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return new Object[]{this.first.get(), this.second.get(), this.factory.get(), this.kind};
    }
}
