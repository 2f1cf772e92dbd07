package dispatch;

import org.json.JSONObject;

/* Receives the account fetched by MujiBaseFragment.requestAccount, or the failure. */
public interface AccountCallback {
    void onAccount(JSONObject account);

    void onError();
}
