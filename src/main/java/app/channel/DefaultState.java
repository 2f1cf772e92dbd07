package app.channel;

/**
 * Plain form of the initial connectivity state held by a CallDispatcher of kind 3.
 */
public enum DefaultState {
    INSTANCE
}
