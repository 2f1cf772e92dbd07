package manager;

import android.content.Context;

import app.request.AsyncTaskBase;

/**
 * Sends the settlement requests (settlement token, settlement status) for one pay UUID.
 */
public class SettlementManager extends AsyncTaskBase {
    public String uuid;

    public SettlementManager(Context context, String uuid) {
        super(context);
        this.uuid = uuid;
    }
}
