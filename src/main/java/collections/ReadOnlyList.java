package collections;

import java.util.AbstractList;

// Plain form of a library-internal type used by the library copy enums.EnumEntries.
/** A list that cannot be changed; subclasses give its size and elements. */
public abstract class ReadOnlyList extends AbstractList {
    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }
}
