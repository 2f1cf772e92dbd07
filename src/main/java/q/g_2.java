package q;

/**
 * A future's state: its value once set, and the heads of its listener and waiter lists.
 */
public class g_2 {
    public volatile Object value;
    public volatile c_2 listeners;
    public volatile f_2 waiters;
}
