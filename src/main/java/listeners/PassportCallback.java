package listeners;

/**
 * Told when a flow has finished.
 */
public interface PassportCallback {
    void onFinish();
}
