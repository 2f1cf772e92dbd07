package app.provider;

import java.util.concurrent.Executor;

import app.store.DataStore;
import app.task.TaskConfig;

/**
 * Schedules the pending work of the event store when started: its executor, store, scheduler
 * configuration and scheduler.
 */
public final class TaskWorker {
    public final Executor executor;
    public final DataStore store;
    public final Object config;
    public final TaskConfig scheduler;

    public TaskWorker(Object executor, Object store, Object config, Object scheduler) {
        this.executor = (Executor) executor;
        this.store = (DataStore) store;
        this.config = config;
        this.scheduler = (TaskConfig) scheduler;
    }
}
