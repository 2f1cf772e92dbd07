package campaign;

/**
 * A counter value of a campaign (library copy type; only passed along).
 */
public class CounterValue {
}
