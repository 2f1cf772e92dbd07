package components;

// Plain form of a library-internal type used by the library copies in providers.
/** Hands work on to the object it was built with; kind tells the kind of work. */
public final class Delegate {
    public final int kind;
    public final Object target;

    public Delegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
