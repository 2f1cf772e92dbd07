package app.events;

// Plain form of a library-internal type used by the library copies in app.support.
/** Publishes events to the components that subscribe to them. */
public interface EventPublisher {
}
