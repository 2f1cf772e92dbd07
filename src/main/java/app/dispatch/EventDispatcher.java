package app.dispatch;

/**
 * Application-wide dispatcher built at start-up for CallbackHandler.instance.
 */
public class EventDispatcher {
    public final EventSource source;

    public EventDispatcher(EventSource source) {
        this.source = source;
    }
}
