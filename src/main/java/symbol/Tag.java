package symbol;

// Plain form of a library-internal type used by the library copy pair.TripleKey.
/** A tag holding an int value; tags with the same value are equal. */
public final class Tag {
    public final int value;

    public Tag(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Tag && value == ((Tag) obj).value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
