package app.dispatch;

/**
 * Source handed to the application-wide EventDispatcher.
 */
public class EventSource {
}
