package A0;

import java.util.ArrayDeque;
import java.util.Queue;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Pool of unused write locks. */
public class WriteLockPool {
    public final Queue locks = new ArrayDeque();
    public final int kind;

    public WriteLockPool(int kind) {
        this.kind = kind;
    }
}
