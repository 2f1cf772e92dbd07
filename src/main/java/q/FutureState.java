package q;

/**
 * A future's state: its value once set, and the heads of its listener and waiter lists.
 */
public class FutureState {
    public volatile Object value;
    public volatile FutureListener listeners;
    public volatile FutureWaiter waiters;
}
