package app.store;

/**
 * The store of pending events that a TaskWorker works through (plain form).
 */
public interface DataStore {
}
