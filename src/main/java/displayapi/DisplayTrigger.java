package displayapi;

/**
 * Why an in-app message went away.
 */
public enum DisplayTrigger {
    AUTO,
    CLICK
}
