package app.io;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

import app.checks.Checks;

/**
 * A timeout that a background watchdog thread tracks. To be notified of a timeout, subclass and
 * override {@link #timedOut() timedOut()}.
 */
public class AsyncTimeout extends Timeout {
    /**
     * The watchdog thread processes a linked list of pending timeouts, sorted in the order to be
     * triggered. This class synchronizes on AsyncTimeout.class. This lock guards the queue.
     * <p>
     * Head's 'next' points to the first element of the linked list. The head is null until the
     * watchdog thread is started.
     */
    public static AsyncTimeout head;

    public static final long IDLE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60L);
    /**
     * 60 seconds in both units: 60000 ms and 60000000000 ns.
     */
    public static final long IDLE_TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(IDLE_TIMEOUT_MILLIS);

    /**
     * True if this node is currently in the queue.
     */
    public boolean inQueue;

    /**
     * The next node in the linked list.
     */
    public AsyncTimeout next;

    /**
     * If scheduled, this is the time that the watchdog should time this out.
     */
    public long scheduledNanos;

    /**
     * Puts this timeout in the watchdog's queue, starting the watchdog if needed.
     */
    public final void enter() {
        // Entering a timeout that is already queued is rejected, so one instance cannot guard two
        // nested operations.
        if (inQueue) {
            throw new IllegalStateException("Unbalanced enter/exit");
        }
        long timeoutNanos = this.timeoutNanos;
        boolean hasDeadline = this.hasDeadline;
        if (timeoutNanos == 0L && !hasDeadline) {
            return; // No timeout and no deadline? Don't bother with the queue.
        }
        // inQueue is set only when the node is actually queued, so exit() after an unqueued
        // enter() never reports a timeout.
        inQueue = true;
        Class<AsyncTimeout> lock = AsyncTimeout.class;
        synchronized (lock) {
            // Start the watchdog thread and create the head node when the first timeout is scheduled.
            if (head == null) {
                head = new AsyncTimeout();
                // A daemon thread, so a pending watchdog does not keep the process alive.
                Thread thread = new WatchdogThread("Okio Watchdog");
                thread.setDaemon(true);
                thread.start();
            }

            long now = System.nanoTime();
            if (timeoutNanos != 0L && hasDeadline) {
                // Compute the earliest event; either timeout or deadline. Because nanoTime can wrap around,
                // Math.min() is undefined for absolute values, but meaningful for relative ones.
                scheduledNanos = Math.min(timeoutNanos, deadlineNanoTime() - now) + now;
            } else if (timeoutNanos != 0L) {
                scheduledNanos = timeoutNanos + now;
            } else {
                if (!hasDeadline) {
                    throw new AssertionError();
                }
                scheduledNanos = deadlineNanoTime();
            }

            // Insert the node in sorted order.
            long remainingNanos = scheduledNanos - now;
            AsyncTimeout prev = head;
            if (prev == null) {
                Checks.throwNpe();
                throw null;
            }
            AsyncTimeout following;
            while (true) {
                following = prev.next;
                // The comparison is strict, so a node with the same time as an existing one goes
                // after it.
                if (following == null || remainingNanos < following.scheduledNanos - now) {
                    break;
                }
                prev = following;
            }
            this.next = following;
            prev.next = this;
            if (prev == head) {
                lock.notify(); // Wake up the watchdog when inserting at the front.
            }
        }
    }

    /**
     * Returns true if the timeout occurred.
     */
    public final boolean cancelScheduled() {
        // Clearing inQueue first makes a repeated exit return false and lets enter() run again.
        if (!inQueue) return false;
        inQueue = false;
        return cancelScheduled(this);
    }

    /**
     * Returns true if the timeout occurred.
     */
    private static synchronized boolean cancelScheduled(AsyncTimeout node) {
        for (AsyncTimeout prev = head; prev != null; prev = prev.next) {
            if (prev.next == node) {
                prev.next = node.next;
                node.next = null;
                return false;
            }
        }
        // The node wasn't found in the linked list: it must have timed out!
        return true;
    }

    /**
     * Throws an IOException if {@code throwOnTimeout} is {@code true} and a timeout occurred. See
     * {@link #newTimeoutException(java.io.IOException)} for the type of exception thrown.
     */
    public final void exit(boolean throwOnTimeout) throws IOException {
        // A node that never entered the queue returns here without throwing.
        boolean timedOut = cancelScheduled();
        if (timedOut && throwOnTimeout) {
            throw newTimeoutException(null);
        }
    }

    /**
     * Returns either {@code cause} or an IOException that represents the timeout.
     */
    public final IOException exitWithException(IOException cause) {
        boolean timedOut = cancelScheduled();
        if (timedOut) {
            return newTimeoutException(cause);
        }
        return cause;
    }

    /**
     * Subclasses may override this to return another exception type. The default is an
     * InterruptedIOException "timeout", with the cause attached when given.
     */
    public IOException newTimeoutException(IOException cause) {
        InterruptedIOException e = new InterruptedIOException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    /**
     * Called by the watchdog thread when the deadline is reached. By default, this method does nothing.
     */
    public void timedOut() {
    }
}
