/*
 * Keeps five objects given to the constructor as public final fields that never change; nothing is
 * built or checked here, so null passes through.
 */
package app.cache;

/**
 * Holds the providers an event store is built from.
 */
public final class CacheInjector {
    public final Object clock;
    public final Object wrapper;
    public final Object factory;
    public final Object service;
    public final Object schema;

    /**
     * Arguments are stored in the order given, with no null check.
     */
    public CacheInjector(Object clock, Object wrapper, Object factory, Object service, Object schema) {
        this.clock = clock;
        this.wrapper = wrapper;
        this.factory = factory;
        this.service = service;
        this.schema = schema;
    }
}
