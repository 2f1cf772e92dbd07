package q3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import b3.Scheduler;

// Plain form of a library-internal type used by the library copies in app.concurrent.
/** Computation scheduler: a fixed pool with one thread per processor. */
public final class ComputationScheduler extends Scheduler {
    private final ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    @Override
    public void scheduleDirect(Runnable run) {
        pool.execute(run);
    }
}
