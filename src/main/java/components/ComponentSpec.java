package components;

/**
 * A component of a registrar: its name, the types it provides, its dependencies and its factory.
 */
public class ComponentSpec {
    public final String name;
    public final Object providedTypes;
    public final Object dependencies;
    public final int lifecycle;
    public final int kind;
    public final Object factory;
    public final Object eventTypes;

    public ComponentSpec(String name, Object providedTypes, Object dependencies, int lifecycle, int kind, Object factory, Object eventTypes) {
        this.name = name;
        this.providedTypes = providedTypes;
        this.dependencies = dependencies;
        this.lifecycle = lifecycle;
        this.kind = kind;
        this.factory = factory;
        this.eventTypes = eventTypes;
    }
}
