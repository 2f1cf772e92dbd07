package gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.dispatch.ResponseHandler;
import app.image.BitmapCallback;
import app.passport.callback.ActionCallback;
import app.support2.ImageProcessor;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.activity.WebViewActivity;

import org.json.JSONObject;

/**
 * One callback object for several owners; kind picks the branch.
 * BitmapCallback: 6 gift card of GiftListAdapter and 7 gift card of MyShopAdapter (first = the
 * card image, second = its progress view, hidden once the bitmap is there).
 * ResponseHandler: 21 shop check-in (owner = CheckinManager, first = the CallbackHandler of the
 * check-in row, second = the shop id): the answer goes on to that handler. 4 (owner = TopFragment)
 * and 26 (owner = MainActivity), first = the shop code of a shop-follow link: once the follow
 * request has answered, the shop's detail page opens, with the failure text when it failed.
 * 30 (built from an ActionCallback; callback is this object): the account answer before the pay
 * pages picks where the user must go: no net store and no mail address → choose how to link a
 * net store; a mail address but no net store → the registered-mail page; no pay UUID stored →
 * the pay terms; else the management (settlement) page. A failure is an error, an error code a
 * failure.
 */
public final class GiftImageCallback implements ResponseHandler, BitmapCallback {
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final boolean flag;
    public ResponseHandler callback;

    public GiftImageCallback(Object owner, Object first, Object second, int kind, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    public GiftImageCallback(ActionCallback actionCallback) {
        this(actionCallback, null, null, 30, false);
        this.callback = this;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        switch (this.kind) {
            case 6:
            case 7:
                if (this.second != null) {
                    ((View) this.second).setVisibility(View.GONE);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        switch (this.kind) {
            case 21:
                ((ResponseHandler) this.first).onSuccess(jSONObject);
                return;
            case 30:
                routeAccount(jSONObject);
                return;
            case 4:
            case 26:
                openShopDetail(null);
                return;
            default:
                return;
        }
    }

    @Override
    public void onFailed(String message) {
        switch (this.kind) {
            case 21:
                ((ResponseHandler) this.first).onFailed(message);
                return;
            case 30:
                ((ActionCallback) this.owner).onError();
                return;
            case 4:
            case 26:
                openShopDetail(message);
                return;
            default:
                return;
        }
    }

    @Override
    public void onSuccessWithErrorCode(int resultCode) {
        switch (this.kind) {
            case 21:
                ((ResponseHandler) this.first).onSuccessWithErrorCode(resultCode);
                return;
            case 30:
                ((ActionCallback) this.owner).onFailure();
                return;
            case 4:
            case 26:
                openShopDetail(ImageProcessor.getStringById(R.string.message_can_not_register_favorite_shop));
                return;
            default:
                return;
        }
    }

    private void routeAccount(JSONObject account) {
        ActionCallback actionCallback = (ActionCallback) this.owner;
        if (account == null) {
            actionCallback.onError();
            return;
        }
        String netstoreId = account.optString("netstoreId", "");
        if (netstoreId.isEmpty()) {
            if (account.optString("ecMailAddress", "").isEmpty()) {
                actionCallback.onSelectionRequired();
            } else {
                actionCallback.onMailRegistrationRequired();
            }
            return;
        }
        String payUuid = PreferenceManager.getDefaultSharedPreferences(ImageProcessor.instance.context).getString("payUUID", "");
        if (payUuid == null || payUuid.isEmpty()) {
            actionCallback.onAgreementRequired();
        } else {
            actionCallback.onManagementRequired();
        }
    }

    private void openShopDetail(String schemeError) {
        if (this.owner instanceof Fragment) {
            Fragment fragment = (Fragment) this.owner;
            if (fragment.getContext() != null) {
                fragment.startActivity(WebViewActivity.createShopDetailIntent(fragment.getContext(), (String) this.first, schemeError));
            }
        } else {
            Context context = (Context) this.owner;
            context.startActivity(WebViewActivity.createShopDetailIntent(context, (String) this.first, schemeError));
        }
    }
}
