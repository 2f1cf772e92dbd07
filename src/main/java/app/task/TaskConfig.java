package app.task;

/**
 * The scheduler a TaskWorker hands its work to (plain form).
 */
public interface TaskConfig {
}
