package app.event;

/**
 * Marks a listener bound to an activity's events (MainActivityListenerA).
 */
public interface ActivityEventListener {
}
