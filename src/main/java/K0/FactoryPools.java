package K0;

import java.util.ArrayDeque;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Pools. */
public final class FactoryPools {
    private FactoryPools() {
    }

    /** A thread-safe pool of at most size objects made by the factory. */
    public static b2.Pool threadSafePool(final int size, final g2.PooledObjectFactory factory) {
        return new b2.Pool() {
            private final ArrayDeque pool = new ArrayDeque();

            @Override
            public synchronized Object acquire() {
                Object o = pool.poll();
                return o != null ? o : factory.create();
            }

            @Override
            public synchronized boolean release(Object o) {
                if (pool.size() >= size) {
                    return false;
                }
                pool.push(o);
                return true;
            }
        };
    }
}
