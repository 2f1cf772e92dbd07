/*
 * Sends the barcode sync request: the API base URL and the sync endpoint path are joined, the
 * default request parameters get the barcode number and PIN saved in default shared preferences,
 * and the response goes to the caller's ResponseHandler through sendRequest.
 */
package app.barcode;

import app.request.AsyncTaskBase;

import android.content.Context;
import android.preference.PreferenceManager;

import providers.MultiPurposeHandler;

import app.dispatch.ResponseHandler;

import app.passport.callback.ResponseCallback;

import app.support.CommonUtils;

import net.velnebex.passport.android.R;

public final class BarcodeSyncTask extends AsyncTaskBase {
    public Context context;

    public BarcodeSyncTask(Context context) {
        super(context);
        // This field hides the base's one, so it is set here too.
        this.context = context;
    }

    public final void syncBarcode(ResponseHandler responseHandler) {
        String url = CommonUtils.joinPath(this.context.getString(R.string.url_api), this.context.getString(R.string.url_exe_bs_004));

        // リクエストパラメータ
        MultiPurposeHandler.create(this.context);
        // MultiPurposeHandler.create is called just above, before these default parameters are
        // built and before the preference reads through MultiPurposeHandler.appContext.
        ResponseCallback params = MultiPurposeHandler.buildDefaultParams();
        // 連携したバーコード番号
        String nowBarcodeNo = PreferenceManager.getDefaultSharedPreferences(MultiPurposeHandler.appContext).getString("barcodeNo", "");
        // A null or empty saved value becomes an empty string, so the key is still sent; with
        // nothing saved, nowBarcodeNo goes out empty.
        params.putEntry("nowBarcodeNo", (nowBarcodeNo == null || nowBarcodeNo.equals("")) ? "" : nowBarcodeNo);
        // 連携したpin
        String nowPin = PreferenceManager.getDefaultSharedPreferences(MultiPurposeHandler.appContext).getString("barcodePin", "");
        params.putEntry("nowBarcodePin", (nowPin != null && !nowPin.equals("")) ? nowPin : "");

        sendRequest(url, responseHandler, params, true);
    }
}
