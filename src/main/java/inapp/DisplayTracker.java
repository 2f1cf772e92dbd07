package inapp;

// Plain form of a library-internal type used by the library copies in providers.
/** Builds the display callbacks of messages. */
public class DisplayTracker {
}
