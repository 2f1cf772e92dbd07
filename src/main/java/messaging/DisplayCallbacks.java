package messaging;

/**
 * Callbacks of an in-app message being shown: impressions, clicks and dismissals.
 */
public interface DisplayCallbacks {
}
