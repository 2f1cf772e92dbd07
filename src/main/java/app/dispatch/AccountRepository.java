/*
 * Sends account requests to the app server and deletes the locally stored barcode directory. Each
 * request method builds its URL from url_appserver plus an API path resource, or from two path
 * resources for the card link. It fills a ResponseCallback with parameters, mostly starting from
 * MultiPurposeHandler's barcode or default params after MultiPurposeHandler.create has been given
 * the context. It then passes them to the inherited sendRequest, or requestSync for fetchAccount.
 * Outcomes go to the handler or callback the caller supplies, while fetchAccount returns the
 * parsed Account directly.
 */
package app.dispatch;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

import gcm.GcmRegistrar;
import app.image.StorageDirectory;
import app.passport.callback.ResponseCallback;
import app.request.AsyncTaskBase;
import restore.RestoreType;
import app.support.CommonUtils;
import app.support2.ImageProcessor;
import app.task.ActionTask;
import providers.MultiPurposeHandler;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.model.Account;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import org.json.JSONObject;

public final class AccountRepository extends AsyncTaskBase {
    /**
     * Used for string resources, the files and cache directories and the default shared
     * preferences.
     */
    public final Context context;

    public AccountRepository(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The directory is fixed to BARCODE, so the first branch is taken and the path is the app's
     * files directory joined with BARCODE's toString. The cache-directory branch would only apply
     * to directories other than BARCODE, CART and DEFAULT_USER_ICON.
     */
    public final void deleteCachedFile() {
        File file;
        StorageDirectory storageDirectory = StorageDirectory.BARCODE;
        boolean equals = storageDirectory.equals(StorageDirectory.BARCODE);
        Context context = this.context;
        if (equals || storageDirectory.equals(StorageDirectory.CART) || storageDirectory.equals(StorageDirectory.DEFAULT_USER_ICON)) {
            file = new File(context.getFilesDir(), storageDirectory.toString());
        } else {
            file = new File(context.getCacheDir(), storageDirectory.toString());
        }
        // Nothing happens when the directory was never created.
        if (file.exists()) {
            deleteRecursively(file);
        }
    }

    /**
     * Depth-first: children are deleted before their parent because File.delete does not remove a
     * non-empty directory. listFiles returns null for a plain file or on an I/O error, and then
     * only the file itself is deleted; failed deletes are not reported.
     */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * responseHandler is handed to sendRequest; when notifySuccess is true and a JSON object comes
     * back, onSuccess is also called here with it. The last argument true is the same cache flag
     * that linkMujiCard passes as useCache.
     */
    public final void requestWithCallback(ResponseHandler responseHandler, boolean notifySuccess) {
        ResponseCallback buildDefaultParams;
        Context context = this.context;
        String url = CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_account_get));
        MultiPurposeHandler.create(context);
        // The account is the stored barcode's, so the barcode params are sent (and they key the
        // cache as the side menu reads it).
        buildDefaultParams = MultiPurposeHandler.buildParamsWithBarcode();
        JSONObject response = sendRequest(url, responseHandler, buildDefaultParams, true);
        if (response != null && responseHandler != null && notifySuccess) {
            responseHandler.onSuccess(response);
        }
    }

    /**
     * Blocking variant: requestSync returns the raw body and parseJson turns it into a JSONObject.
     * Null is returned when that yields null, otherwise an Account is built from the object.
     */
    public final Account fetchAccount() {
        ResponseCallback buildDefaultParams;
        Context context = this.context;
        String url = CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_account_get));
        MultiPurposeHandler.create(context);
        // The account is the stored barcode's, so the barcode params are sent (and they key the
        // cache as the side menu reads it).
        buildDefaultParams = MultiPurposeHandler.buildParamsWithBarcode();
        JSONObject response = parseJson(requestSync(url, buildDefaultParams));
        if (response == null) {
            return null;
        }
        return new Account(response);
    }

    /**
     * Links a card to the account: creditCardId and creditCardBirthday (yyyyMMdd) on top of the
     * barcode params, posted to api_path_policyreadhis + api_path_mmodify (as the side menu's
     * ActionClickListener sends it).
     */
    public final void linkMujiCard(String birthday, String cardNo, ResponseCallback responseCallback, boolean useCache) {
        Context context = this.context;
        // Unlike the other calls, this URL is joined from two path resources with joinPath and has
        // no url_appserver prefix.
        String url = CommonUtils.joinPath(context.getString(R.string.api_path_policyreadhis), context.getString(R.string.api_path_mmodify));
        MultiPurposeHandler.create(context);
        ResponseCallback params = MultiPurposeHandler.buildParamsWithBarcode();
        params.putEntry("creditCardId", cardNo);
        params.putEntry("creditCardBirthday", birthday);
        // useCache is forwarded as the cache flag of sendRequest.
        sendRequest(url, responseCallback, params, useCache);
    }

    /**
     * restoreType must not be null; otherwise IllegalArgumentException is thrown before any
     * request parameter is set.
     */
    public final void changeBarcodePin(RestoreType restoreType, String oldBarcodeNo, String oldBarcodePin, ResponseHandler responseHandler) {
        String barcodeNo;
        String authKey;
        MultiPurposeHandler.create(this.context);
        ResponseCallback responseCallback = new ResponseCallback(16);
        if (restoreType != null) {
            // A missing stored barcode number is sent as an empty string.
            if (!GcmRegistrar.getString(MultiPurposeHandler.appContext, "barcodeNo").isEmpty()) {
                barcodeNo = GcmRegistrar.getString(MultiPurposeHandler.appContext, "barcodeNo");
            } else {
                barcodeNo = "";
            }
            // The key is the stored app_auth_key, or the default_app_auth_key resource when none
            // is stored. Either way it goes through computeAuthKey with startTimeSeconds, the same
            // value sent as app_timestamp below, so the two must come from the same field.
            if (!GcmRegistrar.getString(MultiPurposeHandler.appContext, "app_auth_key").isEmpty()) {
                authKey = GcmRegistrar.getString(MultiPurposeHandler.appContext, "app_auth_key");
                authKey = MultiPurposeHandler.computeAuthKey(MultiPurposeHandler.startTimeSeconds, authKey);
            } else {
                authKey = MultiPurposeHandler.appContext.getString(R.string.default_app_auth_key);
                authKey = MultiPurposeHandler.computeAuthKey(MultiPurposeHandler.startTimeSeconds, authKey);
            }
            responseCallback.putEntry("barcodeNo", barcodeNo);
            responseCallback.putEntry("app_auth_key", authKey);
            responseCallback.putEntry("app_timestamp", String.valueOf(MultiPurposeHandler.startTimeSeconds));
            responseCallback.putEntry("appType", "2");
            responseCallback.putEntry("idType", restoreType.getIdType());
            responseCallback.putEntry("oldBarcodeNo", oldBarcodeNo);
            responseCallback.putEntry("oldBarcodePin", oldBarcodePin);
            responseCallback.putEntry("appVer", MultiPurposeHandler.getAppVersion(MultiPurposeHandler.appContext));
            AppUtils.logCaller();
            AppUtils.logCaller();
            AppUtils.logCaller();
            AppUtils.logCaller();
            AppUtils.logCaller();
            restoreType.getIdType();
            AppUtils.logCaller();
            AppUtils.logCaller();
            AppUtils.logCaller();
            MultiPurposeHandler.getAppVersion(MultiPurposeHandler.appContext);
            AppUtils.logCaller();
            // Sent without caching; the URL is built from the application context rather than
            // this.context.
            sendRequest(CommonUtils.concat(MujiApplication.appContext.getString(R.string.url_appserver), MujiApplication.appContext.getString(R.string.api_barcode_change)), responseHandler, responseCallback, false);
            return;
        }
        throw new IllegalArgumentException("復元タイプは必須パラメータです。");
    }

    /**
     * Adds appType 2 to the caller's params, so the passed object is changed, then posts to
     * api_account_submit without caching.
     */
    public final void submitWithAppType(ResponseCallback responseCallback, ResponseHandler responseHandler) {
        Context context = this.context;
        String url = CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_account_submit));
        responseCallback.putEntry("appType", "2");
        sendRequest(url, responseHandler, responseCallback, false);
    }

    public final void updateDeviceToken(ResponseHandler responseHandler) {
        // The preference key is read exactly as spelled, deviceTolen. A missing or null value
        // becomes an empty string, which is still sent.
        String string = PreferenceManager.getDefaultSharedPreferences(this.context).getString("deviceTolen", "");
        if (string == null || string.equals("")) {
            string = "";
        }
        ShopFragmentHelper.logDebug("updateAccount deviceToken:".concat(string));
        ImageProcessor imageProcessor = new ImageProcessor(MujiApplication.appContext, 0);
        // Token and handler go to an ActionTask run through ImageProcessor.loadAsync on the
        // application context, not through sendRequest.
        ActionTask actionTask = new ActionTask(this, string, responseHandler, 20, false);
        imageProcessor.loadAsync(actionTask);
    }
}
