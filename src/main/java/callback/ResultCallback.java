package callback;

import event.TextEvent;

/**
 * Receives the text of a result.
 */
public interface ResultCallback {
    void onResult(TextEvent event);
}
