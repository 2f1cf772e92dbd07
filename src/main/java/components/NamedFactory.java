package components;

/**
 * The factory of a named component, kept with the component it belongs to.
 */
public class NamedFactory {
    public final String name;
    public final int kind;
    public final ComponentSpec component;

    public NamedFactory(String name, int kind, ComponentSpec component) {
        this.name = name;
        this.kind = kind;
        this.component = component;
    }
}
