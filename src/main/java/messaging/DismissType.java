package messaging;

/**
 * How an in-app message was dismissed.
 */
public enum DismissType {
    UNKNOWN_DISMISS_TYPE,
    AUTO,
    CLICK,
    SWIPE
}
