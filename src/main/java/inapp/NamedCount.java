package inapp;

import campaign.CounterValue;

/**
 * An account name paired with its counter value.
 */
public final class NamedCount {
    public final String name;
    public final CounterValue count;

    public NamedCount(String name, CounterValue count) {
        this.name = name;
        this.count = count;
    }
}
