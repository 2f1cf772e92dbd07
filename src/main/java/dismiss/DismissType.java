package dismiss;

/**
 * Why an in-app message went away.
 */
public enum DismissType {
    UNKNOWN_DISMISS_TYPE,
    AUTO,
    CLICK,
    SWIPE
}
