package q3;

import b3.Scheduler;

// Plain form of a library-internal type used by the library copies in app.concurrent.
/** Trampoline scheduler: runs each task at once on the calling thread. */
public final class TrampolineScheduler extends Scheduler {
    public static int classInitTrigger;

    @Override
    public void scheduleDirect(Runnable run) {
        run.run();
    }
}
