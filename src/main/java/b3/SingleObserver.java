package b3;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Observer of a stream: subscription, values and error. */
public interface SingleObserver {
    void onSubscribe(d3.Disposable disposable);

    void onSuccess(Object value);

    void onError(Throwable error);
}
