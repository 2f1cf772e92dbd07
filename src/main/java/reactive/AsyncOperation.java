package reactive;

/**
 * A unit of background work that runs when its deferred form is run.
 */
public abstract class AsyncOperation {
    /**
     * The work, not yet started.
     */
    public abstract Runnable toDeferred();
}
