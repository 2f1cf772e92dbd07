package app.navigation;

import java.util.concurrent.TimeUnit;

import app.io.AsyncTimeout;

/**
 * The watchdog's wait for the next timed-out node of the AsyncTimeout queue.
 */
public final class TimeoutAwaiter {
    private TimeoutAwaiter() {
    }

    /**
     * Removes and returns the node at the head of the queue once it has timed out. Returns the
     * head node itself when the queue stayed empty for the idle time, and null when the wait ended
     * early. The caller holds the AsyncTimeout.class lock.
     */
    public static AsyncTimeout awaitTimeout() throws InterruptedException {
        AsyncTimeout node = AsyncTimeout.head.next;
        if (node == null) {
            long startNanos = System.nanoTime();
            AsyncTimeout.class.wait(AsyncTimeout.IDLE_TIMEOUT_MILLIS);
            if (AsyncTimeout.head.next == null
                    && System.nanoTime() - startNanos >= AsyncTimeout.IDLE_TIMEOUT_NANOS) {
                return AsyncTimeout.head;
            }
            return null;
        }
        long waitNanos = node.scheduledNanos - System.nanoTime();
        if (waitNanos > 0L) {
            long waitMillis = TimeUnit.NANOSECONDS.toMillis(waitNanos);
            AsyncTimeout.class.wait(waitMillis, (int) (waitNanos - TimeUnit.MILLISECONDS.toNanos(waitMillis)));
            return null;
        }
        AsyncTimeout.head.next = node.next;
        node.next = null;
        return node;
    }
}
