package r0;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** A write lock (a) and the number of threads interested in it (b). */
public class b_2 {
    public final Lock a = new ReentrantLock();
    public int b;
}
