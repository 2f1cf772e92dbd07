package app.binding;

import app.source.InstanceSource;

/**
 * Provides the given object; kind tells what it stands for in the graph.
 */
public final class ContextProvider implements InstanceSource {
    public final int kind;
    public final Object source;

    public ContextProvider(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Object get() {
        return source;
    }
}
