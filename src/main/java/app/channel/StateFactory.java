package app.channel;

/**
 * Plain form of the state holders created for a CallDispatcher of kind 3.
 */
public final class StateFactory {
    private StateFactory() {
    }

    public static Object create() {
        return new Object();
    }
}
