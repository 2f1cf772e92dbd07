package r0;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** A write lock and the number of threads interested in it. */
public class DiskCacheWriteLock {
    public final Lock lock = new ReentrantLock();
    public int interestedThreads;
}
