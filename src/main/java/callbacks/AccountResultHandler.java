/*
 * Answers for the prepaid charge screen, with the branch picked by the kind fixed at construction.
 * Kind 0 turns the card's ID into the barcode area and then sends the balance request through the
 * fragment's PrepaidManager. That answer goes to the balance handler the fragment supplies, not to
 * this object. Kind 1 ends the loading state and shows the balance. Any other kind checks the
 * charge status. Failed and error-code answers all go through failed(), which keeps the same split
 * by kind.
 */
package callbacks;

import android.content.Context;
import android.text.TextUtils;

import app.dispatch.ResponseHandler;
import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import app.support2.ImageProcessor;

import manager.PrepaidManager;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.veldaVel.PrepaidChargeStatus;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.PrepaidChargeFragment;

import org.json.JSONException;
import org.json.JSONObject;

import providers.MultiPurposeHandler;

/**
 * Answers of the prepaid charge screen by kind: 0 the prepaid card (barcode, then the balance
 * request), 1 the prepaid balance, 2 the charge status polled while the barcode is shown.
 */
public final class AccountResultHandler implements ResponseHandler {
    public final PrepaidChargeFragment fragment;
    public final int kind;

    public AccountResultHandler(PrepaidChargeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Any kind other than 0 and 1 takes the charge-status path in default.
        switch (this.kind) {
            case 0:
                AppUtils.logCaller();
                try {
                    // A missing "prepaidID" makes getString throw, so it ends in the catch with
                    // the same card error as an empty ID.
                    String prepaidId = response.getString("prepaidID");
                    if (TextUtils.isEmpty(prepaidId)) {
                        // No prepaid card: nothing to charge.
                        showCardError();
                        return;
                    }
                    // The barcode image and the formatted number are both derived from the same
                    // prepaidId before being handed to the barcode area.
                    PrepaidChargeFragment.accessInitBarcodeArea(fragment,
                            PrepaidChargeFragment.accessCreateBarcodeImage(fragment, prepaidId),
                            PrepaidChargeFragment.accessCreateFormatBarcodeNo(fragment, prepaidId));
                    fragment.toggleScreenMaxBrightness();
                    // The loading stays on until the balance has answered.
                    PrepaidManager prepaidManager = PrepaidChargeFragment.accessPrepaidManager(fragment);
                    Context context = prepaidManager.context;
                    ResponseCallback params = MultiPurposeHandler.buildParams(context);
                    // The path is two string resources joined by CommonUtils.joinPath, with params
                    // built from the same context.
                    prepaidManager.sendRequest(CommonUtils.joinPath(context.getString(2131821772), context.getString(2131820926)),
                            PrepaidChargeFragment.accessPrepaidBalanceHandler(fragment), params, false);
                } catch (JSONException e) {
                    AppUtils.logException(e);
                    showCardError();
                }
                break;
            case 1:
                AppUtils.logCaller();
                // Loading is cleared before parsing, so it goes off whether the balance parses or
                // not.
                PrepaidChargeFragment.accessSetLoading(fragment, false);
                try {
                    // A missing or non-integer "prepaidBalance" throws into the catch, which shows
                    // "--" in place of the formatted figure.
                    PrepaidChargeFragment.accessShowPrepaidBalance(fragment,
                            PrepaidChargeFragment.accessFormatPrepaidBalance(fragment, response.getInt("prepaidBalance")));
                } catch (JSONException e) {
                    AppUtils.logException(e);
                    PrepaidChargeFragment.accessShowPrepaidBalance(fragment, "--");
                }
                break;
            default:
                // Boolean.TRUE.equals treats a null completion-page value as false, so a complete
                // charge without that flag stays on the barcode.
                PrepaidChargeStatus status = new PrepaidChargeStatus(response);
                // Only a finished charge that asks for the completion page moves on.
                if (status.CHARGE_STATUS_COMPLETE.equals(status.getChargeStatus())
                        && Boolean.TRUE.equals(status.getCompletionPageView())) {
                    PrepaidChargeFragment.accessNextPrepaidChargeComplete(fragment);
                }
                break;
        }
    }

    @Override
    public void onFailed(String responseMsg) {
        // The message and error code are not used; both failure forms share one path.
        failed();
    }

    @Override
    public void onSuccessWithErrorCode(int errCode) {
        failed();
    }

    private void failed() {
        // Kind 0 reports the card error; kind 1 ends loading with "--" as on a parse error; other
        // kinds only log.
        switch (this.kind) {
            case 0:
                AppUtils.logCaller();
                showCardError();
                break;
            case 1:
                AppUtils.logCaller();
                PrepaidChargeFragment.accessSetLoading(fragment, false);
                PrepaidChargeFragment.accessShowPrepaidBalance(fragment, "--");
                break;
            default:
                // A failed poll is retried by the next tick.
                AppUtils.logCaller();
                break;
        }
    }

    /**
     * Used for an empty ID, a kind 0 parse error and a kind 0 failure: ends loading, then shows
     * the system error dialog.
     */
    private void showCardError() {
        PrepaidChargeFragment.accessSetLoading(fragment, false);
        fragment.showErrorDialog(ImageProcessor.getStringById(R.string.SYSTEMERROR_KEY));
    }
}
