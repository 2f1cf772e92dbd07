package subscriptions;

import subscribers.Subscriber;

/**
 * Delivers one value and then completes, on the first request for at least one item. A cancelled
 * subscription delivers nothing more.
 */
public final class ScalarSubscription {
    public final Subscriber subscriber;
    public final Object value;
    private boolean done;

    public ScalarSubscription(Subscriber subscriber, Object value) {
        this.subscriber = subscriber;
        this.value = value;
    }

    public void request(long count) {
        if (count <= 0 || done) {
            return;
        }
        done = true;
        subscriber.onNext(value);
        subscriber.onComplete();
    }

    public void cancel() {
        done = true;
    }
}
