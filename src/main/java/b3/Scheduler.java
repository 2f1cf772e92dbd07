package b3;

import stream.WorkScheduler;

// Plain form of a library-internal type used by the library copies in app.concurrent.
/** A scheduler: runs a task on the threads it stands for. */
public abstract class Scheduler extends WorkScheduler {
}
