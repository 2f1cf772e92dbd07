/*
 * Linear-probing hash set: add hashes, masks into the table and walks forward to a free or equal
 * slot; removeEntry fills holes by shifting later entries back; rehash doubles the table when size
 * reaches maxSize.
 */
package app.collection;

// Plain form of a library-internal type used by the library copies in app.disposable.
/** An open-addressing hash set; table, mask and maxSize are set up by its user. */
public final class ObjectSet {
    public int mask;
    public int size;
    public int maxSize;
    public Object[] table;

    /**
     * value must not be null, since its hashCode is called; an equal entry already present returns
     * false and leaves size unchanged.
     */
    public boolean add(Object value) {
        Object[] keys = table;
        int m = mask;
        int pos = mix(value.hashCode()) & m;
        Object current = keys[pos];
        if (current != null) {
            if (current.equals(value)) {
                return false;
            }
            while (true) {
                // The mask wraps the probe back to slot 0, so mask must be table length minus one.
                pos = (pos + 1) & m;
                current = keys[pos];
                if (current == null) {
                    break;
                }
                if (current.equals(value)) {
                    return false;
                }
            }
        }
        keys[pos] = value;
        // Growing at maxSize keeps free slots, so probe loops find a null.
        if (++size >= maxSize) {
            rehash();
        }
        return true;
    }

    /**
     * Empties slot pos and moves the entries after it so that every entry stays reachable.
     */
    public boolean removeEntry(int pos, int m, Object[] keys) {
        // The caller must pass the slot of a found entry with the same mask and table.
        size--;
        int last;
        int slot;
        Object current;
        while (true) {
            last = pos;
            pos = (pos + 1) & m;
            while (true) {
                current = keys[pos];
                if (current == null) {
                    keys[last] = null;
                    return true;
                }
                slot = mix(current.hashCode()) & m;
                // An entry stays if its home slot lies cyclically in (last, pos]; with mask 7,
                // last=2, pos=4: slot 3 stays, slot 1 moves to 2.
                if (last <= pos ? last >= slot || slot > pos : last >= slot && slot > pos) {
                    break;
                }
                pos = (pos + 1) & m;
            }
            // The moved entry's old slot becomes the next hole to fill.
            keys[last] = current;
        }
    }

    private void rehash() {
        Object[] old = table;
        // Capacity doubles and each entry is reinserted by probing from its new home; 16 slots
        // gives maxSize 12.
        int capacity = old.length << 1;
        int m = capacity - 1;
        Object[] keys = new Object[capacity];
        for (Object value : old) {
            if (value != null) {
                int pos = mix(value.hashCode()) & m;
                while (keys[pos] != null) {
                    pos = (pos + 1) & m;
                }
                keys[pos] = value;
            }
        }
        mask = m;
        maxSize = (int) (capacity * 0.75F);
        table = keys;
    }

    private static int mix(int x) {
        // Multiplying, then folding the high half in, makes the masked low bits depend on all hash
        // bits.
        int h = x * -1640531527;
        return h ^ (h >>> 16);
    }
}
