package messagecallbacks;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import messaging.DismissType;
import messaging.DisplayCallbacks;

/**
 * Records what happened to a shown in-app message: its impression, clicks and dismissal.
 */
public class MessageCallbacks implements DisplayCallbacks {
    public final LogPolicy logPolicy = new LogPolicy();
    public final Schedulers schedulers = new Schedulers();
    public boolean impressed;
    public DismissType dismissType;
    public String lastSkipped;

    public void dismissed(DismissType type) {
        dismissType = type;
    }

    public void recordImpression() {
        impressed = true;
    }

    public void logSkipped(String what) {
        lastSkipped = what;
    }

    /**
     * Runs the deferred work on the given executor; the returned task completes with it.
     */
    public static FutureTask toTask(Runnable deferred, Executor executor) {
        FutureTask task = new FutureTask(deferred, null);
        executor.execute(task);
        return task;
    }
}
