package b3;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Observer of a completion: subscription, completion and error. */
public interface CompletableObserver {
    void onSubscribe(d3.Disposable disposable);

    void onComplete();

    void onError(Throwable error);
}
