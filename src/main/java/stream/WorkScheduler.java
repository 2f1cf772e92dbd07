package stream;

// Plain form of a library-internal type used by the library copies in providers.
/** A scheduler: runs a task on the threads it stands for. */
public abstract class WorkScheduler {
    public abstract void scheduleDirect(Runnable run);
}
