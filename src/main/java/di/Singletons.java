/*
 * Caches the first value of a wrapped provider behind a lock, so later calls return it without
 * asking again.
 */
package di;

import inject.Provider;

/**
 * Wraps a provider so that it is asked only once and its value is kept (double-checked).
 */
public final class Singletons implements Provider {
    /**
     * Sentinel instead of null, so a null result is cached as well.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider provider;
    private volatile Object instance = UNINITIALIZED;

    private Singletons(Provider provider) {
        this.provider = provider;
    }

    public static Provider of(Provider provider) {
        // Returns an existing wrapper as is, so nothing is wrapped twice.
        if (provider instanceof Singletons) {
            return provider;
        }
        return new Singletons(provider);
    }

    @Override
    public Object get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                // Checked again under the lock, so two racing threads ask the provider only once.
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    instance = result;
                    // Dropping the provider releases what it holds; it is never needed again.
                    provider = null;
                }
            }
        }
        return result;
    }
}
