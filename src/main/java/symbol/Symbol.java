package symbol;

// Plain form of a library-internal type used by the library copy pair.TripleKey.
/** A named symbol; symbols with the same name are equal. */
public final class Symbol {
    public final String name;

    public Symbol(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Symbol && name.equals(((Symbol) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
