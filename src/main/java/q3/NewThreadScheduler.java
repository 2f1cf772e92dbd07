package q3;

import b3.Scheduler;

// Plain form of a library-internal type used by the library copies in app.concurrent.
/** New-thread scheduler: each task gets a thread of its own. */
public final class NewThreadScheduler extends Scheduler {
    @Override
    public void scheduleDirect(Runnable run) {
        new Thread(run).start();
    }
}
