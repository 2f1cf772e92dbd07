package subscriptions;

import subscribers.Subscriber;

/**
 * A subscription with nothing to deliver, used to end a subscriber at once with an error or a
 * completion.
 */
public final class EmptySubscription {
    public static final EmptySubscription INSTANCE = new EmptySubscription();

    private EmptySubscription() {
    }

    public void request(long count) {
    }

    public void cancel() {
    }

    public static void error(Throwable throwable, Subscriber subscriber) {
        subscriber.onSubscribe(INSTANCE);
        subscriber.onError(throwable);
    }

    public static void complete(Subscriber subscriber) {
        subscriber.onSubscribe(INSTANCE);
        subscriber.onComplete();
    }
}
