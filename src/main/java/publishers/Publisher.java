package publishers;

import subscribers.Subscriber;

/**
 * A source of values that delivers them to a subscriber once it subscribes.
 */
public interface Publisher {
    void subscribe(Subscriber subscriber);
}
