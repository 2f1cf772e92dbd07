package subscribers;

/**
 * Receives a subscription first, then values, and at most one of an error or a completion.
 */
public interface Subscriber {
    void onSubscribe(Object subscription);

    void onNext(Object value);

    void onError(Throwable throwable);

    void onComplete();
}
