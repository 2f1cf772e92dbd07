package app.caching;

import app.source.InstanceSource;

/**
 * Wraps a provider so that it is asked once and its instance is kept.
 */
public final class Memoizer implements InstanceSource {
    private final InstanceSource delegate;
    private Object instance;
    private boolean done;

    private Memoizer(InstanceSource delegate) {
        this.delegate = delegate;
    }

    public static InstanceSource memoize(InstanceSource delegate) {
        if (delegate instanceof Memoizer) {
            return delegate;
        }
        return new Memoizer(delegate);
    }

    @Override
    public synchronized Object get() {
        if (!done) {
            instance = delegate.get();
            done = true;
        }
        return instance;
    }
}
