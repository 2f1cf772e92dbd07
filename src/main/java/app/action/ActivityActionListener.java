package app.action;

/**
 * Marks a listener bound to an activity's actions (MainActivityListenerB).
 */
public interface ActivityActionListener {
}
