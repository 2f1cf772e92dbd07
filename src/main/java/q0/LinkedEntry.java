package q0;

import java.util.ArrayList;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** One group of a linked map: its key, its values and the next and previous groups. */
public class LinkedEntry {
    public final PoolableKey key;
    public ArrayList values;
    public LinkedEntry next;
    public LinkedEntry prev;

    public LinkedEntry(PoolableKey key) {
        this.key = key;
        this.next = this;
        this.prev = this;
    }
}
