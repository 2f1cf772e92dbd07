package messagecallbacks;

/**
 * Whether message events may be sent to the metrics logger.
 */
public class LogPolicy {
    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
