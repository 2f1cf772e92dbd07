package app.components;

// Plain form of a library-internal type used by the library copies in app.support.
/** A component: the factory that builds it from the components it may look up. */
public class ComponentSpec {
    public final Factory factory;

    public ComponentSpec(Factory factory) {
        this.factory = factory;
    }

    /**
     * Builds a component.
     */
    public interface Factory {
        Object create(ComponentLookup lookup);
    }
}
