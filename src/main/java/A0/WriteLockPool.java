package A0;

import java.util.ArrayDeque;
import java.util.Queue;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Pool of unused write locks (a). */
public class WriteLockPool {
    public final Queue a = new ArrayDeque();
    public final int kind;

    public WriteLockPool(int kind) {
        this.kind = kind;
    }
}
