package q;

import java.util.concurrent.Executor;

/**
 * A listener of a future: the task to run on the executor once the future completes, linked to
 * the next listener.
 */
public class FutureListener {
    public final Runnable task;
    public final Executor executor;
    public FutureListener next;

    public FutureListener(Runnable task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }
}
