package app.component;

/**
 * A module of the component graph; kind selects its variant.
 */
public final class CounterModule {
    public final int kind;

    public CounterModule(int kind) {
        this.kind = kind;
    }
}
