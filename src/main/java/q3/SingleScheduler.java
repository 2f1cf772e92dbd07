package q3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import b3.Scheduler;

// Plain form of a library-internal type used by the library copies in app.concurrent.
/** Single scheduler: one thread runs the tasks in order. */
public final class SingleScheduler extends Scheduler {
    private final ExecutorService pool = Executors.newSingleThreadExecutor();

    @Override
    public void scheduleDirect(Runnable run) {
        pool.execute(run);
    }
}
