/*
 * Presents enum constants as a read-only list backed by the given array, which must hold each
 * constant at the index equal to its ordinal. Lookups index directly by ordinal instead of
 * scanning. Serialization replaces the list with an EnumEntriesSerializedForm.
 */
package enums;

import app.util.MathStringUtils;

import checks.NullChecks;

import collections.ReadOnlyList;

import java.io.Serializable;

public final class EnumEntries extends ReadOnlyList implements EnumEntryList, Serializable {
    public final Enum[] entries;

    public EnumEntries(Enum[] entries) {
        super();
        NullChecks.checkParameter(entries, "entries");
        this.entries = entries;
    }

    private final Object writeReplace() {
        return new EnumEntriesSerializedForm(this.entries);
    }

    @Override
    public final int getSize() {
        return this.entries.length;
    }

    @Override
    public final boolean contains(Object obj) {
        if(!(obj instanceof Enum)) {
            return false;
        }
        NullChecks.checkParameter(((Enum)obj), "element");
        Enum[] values = this.entries;
        NullChecks.checkParameter(values, "<this>");
        // The element's ordinal picks a slot; an out-of-range ordinal gives null, and the identity
        // check rejects a same-ordinal constant from another enum.
        return ((Enum)(((Enum)obj).ordinal() < 0 || ((Enum)obj).ordinal() > values.length - 1 ? null : values[((Enum)obj).ordinal()])) == ((Enum)obj);
    }

    @Override
    public final Object get(int index) {
        Enum[] values = this.entries;
        int size = values.length;
        if(index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(MathStringUtils.concatFour("index: ", index, size, ", size: "));
        }
        return this.entries[index];
    }

    @Override
    public final int indexOf(Object obj) {
        if(!(obj instanceof Enum)) {
            return -1;
        }
        NullChecks.checkParameter(((Enum)obj), "element");
        int ordinal = ((Enum)obj).ordinal();
        Enum[] values = this.entries;
        NullChecks.checkParameter(values, "<this>");
        // Returns the ordinal only when that slot holds the very same constant, and -1 otherwise.
        return (((Enum)(ordinal < 0 || ordinal > values.length - 1 ? null : values[ordinal])) == ((Enum)obj) ? ordinal : -1);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if(!(obj instanceof Enum)) {
            return -1;
        }
        NullChecks.checkParameter(((Enum)obj), "element");
        // A constant can match only at its ordinal, so its last index equals its first.
        return this.indexOf(((Enum)obj));
    }
}
