/*
 * Holds seven dependencies, each set once in the constructor and typed only as Object, so any code
 * that reads a field must cast it to the type it expects.
 */
package app.provider;

/**
 * Holds the providers an uploader is built from.
 */
public final class FetchInjector {
    public final Object context;
    public final Object wrapper;
    public final Object store;
    public final Object factory;
    public final Object clock;
    public final Object executor;
    public final Object guard;

    /**
     * Arguments are stored in the order given, and none is checked for null.
     */
    public FetchInjector(Object context, Object wrapper, Object store, Object factory, Object clock, Object executor, Object guard) {
        this.context = context;
        this.wrapper = wrapper;
        this.store = store;
        this.factory = factory;
        this.clock = clock;
        this.executor = executor;
        this.guard = guard;
    }
}
