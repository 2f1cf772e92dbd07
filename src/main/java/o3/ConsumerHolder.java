package o3;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Holder of an observer's callbacks: the consumer that a value or an error is handed to first. */
public class ConsumerHolder {
    public Object consumer;

    public ConsumerHolder(Object consumer) {
        this.consumer = consumer;
    }
}
