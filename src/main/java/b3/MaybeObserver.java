package b3;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Observer of at most one value: value, completion and error. */
public interface MaybeObserver {
    void onSuccess(Object value);

    void onComplete();

    void onError(Throwable error);
}
