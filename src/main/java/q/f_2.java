package q;

/**
 * A thread waiting for a future, linked to the next waiter.
 */
public class f_2 {
    public volatile Thread thread;
    public volatile f_2 next;

    public f_2() {
        thread = Thread.currentThread();
    }
}
