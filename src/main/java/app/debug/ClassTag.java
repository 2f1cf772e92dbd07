package app.debug;

/**
 * A name used to tag log output.
 */
public final class ClassTag {
    public final String name;

    public ClassTag(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
