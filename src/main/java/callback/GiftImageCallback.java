package callback;

import java.util.Map;

import app.dispatch.LoginUrlRequest;
import app.dispatch.ResponseHandler;

import android.preference.PreferenceManager;

import net.velnebex.passport.android.fragment.web.CartWebFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

/**
 * Answer of the cart page's auto-login redirect: on success the login URL is loaded (with the
 * cart headers) and today is stored as the last auto-login day; otherwise the cart page itself is
 * loaded with the headers.
 */
public final class GiftImageCallback implements ResponseHandler {

    public final CartWebFragment fragment;
    public final LoginUrlRequest request;
    public final String today;
    public final Map<String, String> headers;

    public GiftImageCallback(CartWebFragment fragment, LoginUrlRequest request, String today, Map<String, String> headers) {
        this.fragment = fragment;
        this.request = request;
        this.today = today;
        this.headers = headers;
    }

    @Override
    public void onSuccess(JSONObject response) {
        AppUtils.logCaller();
        if (CartWebFragment.getWebView(fragment) == null) {
            return;
        }
        CartWebFragment.getWebView(fragment).loadUrl(LoginUrlRequest.parseLoginUrl(response), headers);
        if (fragment.getContext() != null) {
            PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit()
                    .putString("last_date_auto_login", today).commit();
        }
    }

    @Override
    public void onFailed(String message) {
        AppUtils.logCaller();
        if (CartWebFragment.getWebView(fragment) == null) {
            return;
        }
        CartWebFragment.getWebView(fragment).loadUrl(CartWebFragment.getUrlOf(fragment), headers);
    }

    @Override
    public void onSuccessWithErrorCode(int resultCode) {
        onFailed(null);
    }
}
