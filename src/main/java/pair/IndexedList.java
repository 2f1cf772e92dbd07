/*
 * Holds its own copy of a list together with an index. Equality and hashing depend only on the
 * items, so two instances with equal items and different indexes are equal and hash alike; the
 * index is never compared or printed.
 */
package pair;

import java.util.ArrayList;

public final class IndexedList {
    public final ArrayList items;
    public final int index;

    public IndexedList(int index, ArrayList items) {
        // Copying means later changes to the caller's list do not alter this one.
        this.items = new ArrayList(items);
        this.index = index;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (obj instanceof IndexedList) {
            ArrayList items = this.items;
            ArrayList otherItems = ((IndexedList)obj).items;
            if (items.equals(otherItems)) {
                equal = true;
            }
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        // XOR with a constant keeps the hash a function of the items alone, which matches equals.
        return this.items.hashCode() ^ Boolean.FALSE.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        sb.append(this.items);
        // For example, items [a, b] print as "{ [a, b] }".
        sb.append(" }");
        return sb.toString();
    }
}
