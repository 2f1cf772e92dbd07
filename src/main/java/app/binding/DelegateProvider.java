package app.binding;

import app.source.InstanceSource;

/**
 * Provides what its second provider provides; the first is kept as its context.
 */
public final class DelegateProvider implements InstanceSource {
    public final Object first;
    public final Object second;
    public final int kind;

    public DelegateProvider(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return second instanceof InstanceSource ? ((InstanceSource) second).get() : second;
    }
}
