package app.shop.adapter;

import androidx.appcompat.app.AlertDialog;

import app.dispatch.ResponseHandler;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

/**
 * Handles the result of a shop follow toggle. Mode 0 is sent when the toggle was switched on and
 * any other mode when it was switched off. On any error the toggle is set back to the state it had
 * before the click.
 */
public final class CheckinResultCallback implements ResponseHandler {

    public final int mode;
    public final ShopToggleClickListener owner;

    public CheckinResultCallback(ShopToggleClickListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Success hands the answer to the page's handler of this mode, which reloads the page.
     */
    @Override
    public final void onSuccess(JSONObject json) {
        AppUtils.logCaller();
        ShopToggleAdapter adapter = (ShopToggleAdapter) owner.owner;
        ((ResponseHandler) (mode == 0 ? adapter.shopSelectionHandler : adapter.shopNavigationHandler)).onSuccess(json);
    }

    @Override
    public final void onFailed(String error) {
        AppUtils.logCaller();
        revertToggle();
    }

    /**
     * An error code in an otherwise successful response is handled exactly like onFailed.
     */
    @Override
    public final void onSuccessWithErrorCode(int errorCode) {
        AppUtils.logCaller();
        revertToggle();
    }

    /**
     * Shows the follow-failed dialog, then mode 0 switches the toggle off again and other modes
     * switch it back on, so the row does not show a change that did not take effect.
     */
    private void revertToggle() {
        ShopToggleAdapter adapter = (ShopToggleAdapter) owner.owner;
        new AlertDialog.Builder(adapter.activity)
                .setTitle(adapter.context.getString(R.string.str_myshop_favorite_title_failed))
                .setMessage(adapter.context.getString(R.string.str_myshop_favorite_desc_failed))
                .setPositiveButton(R.string.common_poptit_ok, null)
                .show();
        ((ShopToggleViewHolder) owner.target).toggle.setChecked(mode != 0);
    }
}
