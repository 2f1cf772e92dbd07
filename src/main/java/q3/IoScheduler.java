package q3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import b3.Scheduler;

// Plain form of a library-internal type used by the library copies in app.concurrent.
/** I/O scheduler: a pool that grows as needed and reuses idle threads. */
public final class IoScheduler extends Scheduler {
    private final ExecutorService pool = Executors.newCachedThreadPool();

    @Override
    public void scheduleDirect(Runnable run) {
        pool.execute(run);
    }
}
