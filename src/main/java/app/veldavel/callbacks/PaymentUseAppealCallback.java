/*
 * Handles replies to the payment-use appeal screen's requests, loads and account checks, with one
 * instance per role given by type. The error path and the "required" paths first call
 * invokeSetLoading and invokeSetOnBackPressedEnable on the fragment. They then show an error
 * dialog, push the next fragment or start an activity. The success and load paths move the screen
 * on through invokeNextTop. Only onCancel reads type, and onFailure through it.
 */
package app.veldavel.callbacks;

import android.content.Intent;

import app.dispatch.LoadCallback;
import app.dispatch.ServerListLoader;
import app.passport.callback.ActionCallback;
import app.support2.ImageProcessor;

import net.velnebex.passport.android.OnRestartCloseModalActivity;
import net.velnebex.passport.android.dialog.CustomTitleListDialogFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.VeldaVelAgreementFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.PaymentUseAppealFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.SettlementSettingsFragment;
import net.velnebex.passport.android.view.fragment.webview.ExistMailWebViewFragment;

import org.json.JSONObject;

public final class PaymentUseAppealCallback
        implements LoadCallback, ActionCallback {
    /**
     * Role number: 0 makes onCancel move on to the top screen; any other value makes it show the
     * error dialog.
     */
    public final int type;
    public final PaymentUseAppealFragment fragment;

    public PaymentUseAppealCallback(PaymentUseAppealFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * Same steps as onCancel for any type other than 0: reset the fragment's loading and
     * back-press state, then show the common error message.
     */
    @Override
    public void onError() {
        PaymentUseAppealFragment fragment = this.fragment;
        PaymentUseAppealFragment.invokeSetLoading(fragment);
        PaymentUseAppealFragment.invokeSetOnBackPressedEnable(fragment);
        fragment.showErrorDialog(ImageProcessor.getStringById(2131820903));
    }

    @Override
    public final void onCancel() {
        // Type 0 skips the error dialog and moves on to the top; every other type shows the error
        // dialog instead.
        switch (this.type) {
            default: {
                PaymentUseAppealFragment fragment = this.fragment;
                PaymentUseAppealFragment.invokeSetLoading(fragment);
                PaymentUseAppealFragment.invokeSetOnBackPressedEnable(fragment);
                fragment.showErrorDialog(ImageProcessor.getStringById(2131820903));
                return;
            }
            case 0: 
        }
        AppUtils.logCaller();
        PaymentUseAppealFragment.invokeNextTop(this.fragment);
    }

    /**
     * The account answered with an error code: handled as a cancel.
     */
    @Override
    public void onFailure() {
        onCancel();
    }

    @Override
    public void onManagementRequired() {
        // Pushes a new SettlementSettingsFragment through this fragment after resetting its
        // loading and back-press state.
        PaymentUseAppealFragment fragment = this.fragment;
        PaymentUseAppealFragment.invokeSetLoading(fragment);
        PaymentUseAppealFragment.invokeSetOnBackPressedEnable(fragment);
        fragment.pushFragment(new SettlementSettingsFragment());
    }

    @Override
    public void onSelectionRequired() {
        PaymentUseAppealFragment fragment = this.fragment;
        PaymentUseAppealFragment.invokeSetLoading(fragment);
        PaymentUseAppealFragment.invokeSetOnBackPressedEnable(fragment);
        // Builds a list dialog from a title string and two option strings, passing the fragment
        // and 1 to newInstance, and shows it under the tag ListDialogFragment.
        String string = fragment.getString(2131821463);
        String[] stringArray = new String[]{fragment.getString(2131821461), fragment.getString(2131821462)};
        CustomTitleListDialogFragment customTitleListDialogFragment = CustomTitleListDialogFragment.newInstance(fragment, 1, string, stringArray);
        string = "ListDialogFragment";
        customTitleListDialogFragment.show(fragment.getFragmentManager(), string);
    }

    @Override
    public void onAgreementRequired() {
        PaymentUseAppealFragment fragment = this.fragment;
        PaymentUseAppealFragment.invokeSetLoading(fragment);
        PaymentUseAppealFragment.invokeSetOnBackPressedEnable(fragment);
        fragment.pushFragment(new VeldaVelAgreementFragment());
    }

    @Override
    public void onMailRegistrationRequired() {
        PaymentUseAppealFragment fragment = this.fragment;
        PaymentUseAppealFragment.invokeSetLoading(fragment);
        PaymentUseAppealFragment.invokeSetOnBackPressedEnable(fragment);
        // Opens ExistMailWebViewFragment inside OnRestartCloseModalActivity by naming the fragment
        // class in the fragmentClass extra, rather than pushing it in this screen.
        Intent intent = new Intent(fragment.getContext(), OnRestartCloseModalActivity.class);
        intent.putExtra("fragmentClass", ExistMailWebViewFragment.class);
        fragment.startActivity(intent);
    }

    @Override
    public void onLoaded(ServerListLoader serverListLoader) {
        // A finished list load leads straight on to the top screen; the loader's contents are not
        // read.
        AppUtils.logCaller();
        PaymentUseAppealFragment.invokeNextTop(this.fragment);
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        AppUtils.logCaller();
        Object object = this.fragment;
        // The fragment's current nearby shop list is emptied first, then the fragment is given the
        // nearby store manager's items, and only then does the screen move on, so the next step
        // sees the new list.
        PaymentUseAppealFragment.getNearbyShopList((PaymentUseAppealFragment)object).clear();
        PaymentUseAppealFragment.setNearbyShopList((PaymentUseAppealFragment)object, PaymentUseAppealFragment.getNearbyStoreListManager((PaymentUseAppealFragment)object).items);
        PaymentUseAppealFragment.invokeNextTop((PaymentUseAppealFragment)object);
    }
}
