package app.http;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plain form of a queued asynchronous call for the dispatcher part of CallDispatcher (kind 1): the
 * per-host call counter, the call, its failure callback and the work to run.
 */
public final class PendingCall implements Runnable {
    public final AtomicInteger hostCallCount;
    public final HttpCall call;
    public final Callback callback;
    public final Runnable work;

    public PendingCall(HttpCall call, Callback callback, Runnable work) {
        this.hostCallCount = new AtomicInteger(0);
        this.call = call;
        this.callback = callback;
        this.work = work;
    }

    @Override
    public void run() {
        try {
            work.run();
        } finally {
            call.client.dispatcher.finished(this);
        }
    }

    public interface Callback {
        void onFailure();
    }
}
