package scheduling;

import android.os.Handler;

import stream.WorkScheduler;

// Plain form of a library-internal type used by the library copies in providers.
/** A scheduler that posts each task to a handler's looper. */
public final class LooperScheduler extends WorkScheduler {
    public final Handler handler;

    public LooperScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void scheduleDirect(Runnable run) {
        handler.post(run);
    }
}
