package manager;

import android.content.Context;

import app.request.AsyncTaskBase;

/**
 * Sends the prepaid card requests (card, balance, charge status, charge done). The caller gives
 * the url and params; the answer reaches its handler.
 */
public class PrepaidManager extends AsyncTaskBase {

    public PrepaidManager(Context context) {
        super(context);
    }

    /**
     * Stops the request under way, so no answer reaches a screen that is closing.
     */
    public void cancelAll() {
        cancel();
    }
}
