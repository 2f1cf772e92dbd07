// Stand-in for the listener of Firebase In-App Messaging's programmatic triggers; it is told the
// name of each triggered event.
package l3;

public interface EventSink {
    void onEventTrigger(String eventName);
}
