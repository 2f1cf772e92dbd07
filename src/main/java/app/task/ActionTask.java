package app.task;

import app.dispatch.AccountRepository;
import app.dispatch.ResponseHandler;
import app.passport.callback.ResponseCallback;
import app.support2.Listener;
import providers.MultiPurposeHandler;

/**
 * Sends the device token (and the advertising id when one is available) to the account submit
 * endpoint once the advertising-id lookup has finished.
 */
public final class ActionTask implements Listener {
    public final AccountRepository repository;
    public final String deviceToken;
    public final ResponseHandler responseHandler;
    public final int kind;
    public final boolean flag;

    public ActionTask(AccountRepository repository, String deviceToken, ResponseHandler responseHandler, int kind, boolean flag) {
        this.repository = repository;
        this.deviceToken = deviceToken;
        this.responseHandler = responseHandler;
        this.kind = kind;
        this.flag = flag;
    }

    private ResponseCallback buildParams() {
        MultiPurposeHandler.create(this.repository.context);
        ResponseCallback params = MultiPurposeHandler.buildParamsWithBarcode();
        params.putEntry("deviceToken", this.deviceToken);
        return params;
    }

    @Override
    public void onResult(String adId, boolean unavailable) {
        ResponseCallback params = buildParams();
        // The adID entry is added only when an id is available.
        if (!unavailable && adId != null) {
            params.putEntry("adID", adId);
        }
        this.repository.submitWithAppType(params, this.responseHandler);
    }

    @Override
    public void onComplete() {
        this.repository.submitWithAppType(buildParams(), this.responseHandler);
    }
}
