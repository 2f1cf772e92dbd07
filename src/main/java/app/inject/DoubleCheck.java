package app.inject;

import app.provider.Provider;

// Plain form of a library-internal type used by the library copy app.di.AppComponent.
/** Wraps a provider so that its value is built once, on the first get(), and then reused. */
public final class DoubleCheck implements Provider {
    private static final Object UNSET = new Object();

    private Provider delegate;
    private volatile Object instance = UNSET;

    private DoubleCheck(Provider delegate) {
        this.delegate = delegate;
    }

    public static Provider of(Provider delegate) {
        if (delegate instanceof DoubleCheck) {
            return delegate;
        }
        return new DoubleCheck(delegate);
    }

    @Override
    public Object get() {
        Object result = instance;
        if (result == UNSET) {
            synchronized (this) {
                result = instance;
                if (result == UNSET) {
                    result = delegate.get();
                    instance = result;
                    delegate = null;
                }
            }
        }
        return result;
    }
}
