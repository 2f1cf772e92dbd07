package app.observer;

import app.disposable.DisposableItem;

// Plain form of a library-internal type used by the library copies in app.disposable.
/** Receives the subscription, the completion and the error of one piece of work. */
public interface SimpleObserver {
    void onSubscribe(DisposableItem disposable);

    void onComplete();

    void onError(Throwable throwable);
}
