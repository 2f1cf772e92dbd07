/*
 * Receives server and load replies for the settlement settings screen, with type choosing which
 * request's reply it is treating. Type 0 handles the SMS authentication setting, type 2 a nearby
 * store refresh, and other types the pay setting. onCancel and onLoaded ignore type and return to
 * the top. Every branch of onFailed and onSuccessWithErrorCode sets loading to false first, as do
 * the type 0 and pay setting branches of onSuccess; the SMS branches also turn back press on
 * again.
 */
package app.veldavel.callbacks;

import app.dispatch.LoadCallback;
import app.dispatch.ResponseHandler;
import app.dispatch.ServerListLoader;
import app.support2.ImageProcessor;

import net.velnebex.passport.android.model.veldaVel.PaySetting;
import net.velnebex.passport.android.model.veldaVel.SMSAuthSetting;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.SettlementSettingsFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationInputFragment;

import org.json.JSONObject;

public final class SettlementSettingsCallback
        implements ResponseHandler, LoadCallback {
    /**
     * 0 for the SMS authentication setting reply, 2 for the nearby store refresh in onSuccess, any
     * other value for the pay setting reply; onFailed and onSuccessWithErrorCode treat 2 like the
     * pay setting types.
     */
    public final int type;
    public final SettlementSettingsFragment fragment;

    public SettlementSettingsCallback(SettlementSettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        AppUtils.logCaller();
        SettlementSettingsFragment.navigateToTop(this.fragment);
    }

    @Override
    public void onLoaded(ServerListLoader serverListLoader) {
        AppUtils.logCaller();
        SettlementSettingsFragment.navigateToTop(this.fragment);
    }

    @Override
    public void onFailed(String string) {
        switch (this.type) {
            // Pay setting failure: loading is cleared and the fragment's own failure handler
            // decides what to show; back press is not touched here.
            default: {
                AppUtils.logCaller();
                SettlementSettingsFragment settlementSettingsFragment = this.fragment;
                SettlementSettingsFragment.setFragmentLoading(settlementSettingsFragment, false);
                SettlementSettingsFragment.handlePaySettingFailed(settlementSettingsFragment);
                return;
            }
            case 0: 
        }
        // SMS setting failure: loading goes off and back press on again, the reverse of what
        // SettlementSettingsClickListener's type 0 branch sets before asking for the setting; then
        // the shared error message is shown.
        AppUtils.logCaller();
        SettlementSettingsFragment settlementSettingsFragment = this.fragment;
        SettlementSettingsFragment.setFragmentLoading(settlementSettingsFragment, false);
        SettlementSettingsFragment.setFragmentOnBackPressedEnabled(settlementSettingsFragment, true);
        string = ImageProcessor.getStringById(2131820903);
        settlementSettingsFragment.showErrorDialog(string);
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        switch (this.type) {
            default: {
                AppUtils.logCaller();
                SettlementSettingsFragment settlementSettingsFragment = this.fragment;
                SettlementSettingsFragment.setFragmentLoading(settlementSettingsFragment, false);
                // The reply body is wrapped in a PaySetting before the fragment handles it.
                SettlementSettingsFragment.handlePaySettingSuccess(settlementSettingsFragment, new PaySetting(jSONObject));
                return;
            }
            case 2: {
                AppUtils.logCaller();
                SettlementSettingsFragment settlementSettingsFragment = this.fragment;
                // The held nearby shop list is emptied, then replaced with the nearby store
                // manager's items, before returning to the top.
                SettlementSettingsFragment.getNearbyShopList(settlementSettingsFragment).clear();
                SettlementSettingsFragment.setNearbyShopList(settlementSettingsFragment, SettlementSettingsFragment.getNearbyStoreListManager(settlementSettingsFragment).items);
                SettlementSettingsFragment.navigateToTop(settlementSettingsFragment);
                return;
            }
            case 0: 
        }
        AppUtils.logCaller();
        SettlementSettingsFragment settlementSettingsFragment = this.fragment;
        SettlementSettingsFragment.setFragmentLoading(settlementSettingsFragment, false);
        SettlementSettingsFragment.setFragmentOnBackPressedEnabled(settlementSettingsFragment, true);
        // When the SMS auth lock status is set, an error dialog built from the same two strings as
        // the PIN lock dialog in SettlementSettingsClickListener is shown instead of the SMS code
        // input screen.
        boolean bl = new SMSAuthSetting(jSONObject).isSMSAuthLockStatus();
        if (bl) {
            String string = settlementSettingsFragment.getString(2131821627);
            String string2 = settlementSettingsFragment.getString(2131821626);
            settlementSettingsFragment.showErrorDialog(string, string2);
        } else {
            settlementSettingsFragment.pushFragment(new SmsAuthenticationInputFragment());
        }
    }

    @Override
    public void onSuccessWithErrorCode(int n) {
        switch (this.type) {
            default: {
                AppUtils.logCaller();
                SettlementSettingsFragment settlementSettingsFragment = this.fragment;
                SettlementSettingsFragment.setFragmentLoading(settlementSettingsFragment, false);
                // The numeric error code goes to the fragment's pay setting handler unchanged.
                SettlementSettingsFragment.handlePaySettingErrorCode(settlementSettingsFragment, n);
                return;
            }
            case 0: 
        }
        // Any error code on the SMS setting reply gets the same handling as a failure.
        AppUtils.logCaller();
        SettlementSettingsFragment settlementSettingsFragment = this.fragment;
        SettlementSettingsFragment.setFragmentLoading(settlementSettingsFragment, false);
        SettlementSettingsFragment.setFragmentOnBackPressedEnabled(settlementSettingsFragment, true);
        String string = ImageProcessor.getStringById(2131820903);
        settlementSettingsFragment.showErrorDialog(string);
    }
}
