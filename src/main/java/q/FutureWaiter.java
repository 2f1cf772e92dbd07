package q;

/**
 * A thread waiting for a future, linked to the next waiter.
 */
public class FutureWaiter {
    public volatile Thread thread;
    public volatile FutureWaiter next;

    public FutureWaiter() {
        thread = Thread.currentThread();
    }
}
