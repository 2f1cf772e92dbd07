/*
 * A single click listener serves three buttons, chosen by the action code given at construction,
 * and casts the stored fragment to the type that action expects. Action 0 hides the keyboard on a
 * LinkSettingMujiCardFragment and opens its date picker dialog. Action 1 disables that fragment's
 * setting button, shows loading and stores the entered card number. It then posts the number and
 * the birth date through a new AccountRepository, with a HamburgerCallback as the handler. Any
 * other action does the same for a RestoreSettingNetStoreFragment's mail and password, using a new
 * SimpleLoader and the fragment's confirm handler.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import app.passport.callback.ResponseCallback;
import app.dispatch.AccountRepository;
import app.dispatch.ResponseHandler;
import app.dispatch.SimpleLoader;
import providers.MultiPurposeHandler;
import app.support.CommonUtils;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.viewutil.CustomEditText;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Actions 0 and 1 need a LinkSettingMujiCardFragment, and any
     * other value needs a RestoreSettingNetStoreFragment. A mismatched fragment throws
     * ClassCastException on click.
     */
    public final int action;
    public final MujiBaseFragment fragment;

    public ActionClickListener(MujiBaseFragment mujiBaseFragment, int i) {
        this.action = i;
        this.fragment = mujiBaseFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                LinkSettingMujiCardFragment fragment = (LinkSettingMujiCardFragment) this.fragment;
                LinkSettingMujiCardFragment.hideImeAndFocusOut(fragment);

                DatePicker picker = LinkSettingMujiCardFragment.getDatePickerDialog(fragment).getDatePicker();
                // A click is performed on the first touchable view of the picker before the dialog
                // is shown; an empty touchables list would throw IndexOutOfBoundsException here.
                View v = picker.getTouchables().get(0);
                v.performClick();

                LinkSettingMujiCardFragment.getDatePickerDialog(fragment).show();
                return;
            case 1:
                LinkSettingMujiCardFragment fragment1 = (LinkSettingMujiCardFragment) this.fragment;

                // The button is disabled and loading is shown before the request goes out;
                // refreshSettingButton at the end then recomputes the button state.
                LinkSettingMujiCardFragment.getSettingButton(fragment1).setEnabled(false);
                LinkSettingMujiCardFragment.setLoadingState(fragment1, true);
                CustomEditText no = (CustomEditText) LinkSettingMujiCardFragment.getMView(fragment1).findViewById(R.id.edittext_input);
                String creditCardNo = no.getText().toString();
                LinkSettingMujiCardFragment.setCreditCardNo(fragment1, creditCardNo);

                // A new repository is created and stored on the fragment on every tap, then read
                // back through the getter for the request.
                AccountRepository repo = new AccountRepository(fragment1.getActivity());
                LinkSettingMujiCardFragment.setAccountManager(fragment1, repo);

                AccountRepository accountRepository = LinkSettingMujiCardFragment.getAccountManager(fragment1);
                String cardNo = LinkSettingMujiCardFragment.getCreditCardNo(fragment1);
                String dob = LinkSettingMujiCardFragment.getBirthString(fragment1);
                // The response handler is a HamburgerCallback built from action 0 and this
                // listener.
                final HamburgerCallback handler = new HamburgerCallback(0, this);

                Context ctx = accountRepository.context;
                String apiPath = ctx.getString(R.string.api_path_policyreadhis);
                String apiPrefix = ctx.getString(R.string.api_path_mmodify);
                // The request URL is the api_path_policyreadhis string joined with the
                // api_path_mmodify string, both read from the repository's context.
                String url = CommonUtils.joinPath(apiPath, apiPrefix);

                // create is given the context before buildParamsWithBarcode, which takes no
                // arguments, is called to start the parameter set.
                MultiPurposeHandler.create(ctx);
                ResponseCallback params = MultiPurposeHandler.buildParamsWithBarcode();

                // The card number is the text stored from the input above, and the birthday is
                // whatever getBirthString holds at the time of the tap.
                params.putEntry("creditCardId", cardNo);
                params.putEntry("creditCardBirthday", dob);

                accountRepository.sendRequest(url, handler, params, false);

                LinkSettingMujiCardFragment.refreshSettingButton(fragment1);
                return;
            default:
                // This branch mirrors action 1 for the net store login. It hides the keyboard,
                // disables the login button, shows loading, sends the request, and then recomputes
                // the button state.
                RestoreSettingNetStoreFragment fragment2 = (RestoreSettingNetStoreFragment) this.fragment;

                RestoreSettingNetStoreFragment.hideKeyboard(fragment2);
                RestoreSettingNetStoreFragment.getLoginButton(fragment2).setEnabled(false);
                RestoreSettingNetStoreFragment.setLoadingVisible(fragment2, true);

                View loginRootView = RestoreSettingNetStoreFragment.getRootView(fragment2);
                CustomEditText mailInput = (CustomEditText) loginRootView.findViewById(R.id.settings_login_mail_input);
                View loginRootView2 = RestoreSettingNetStoreFragment.getRootView(fragment2);
                CustomEditText passwordInput = (CustomEditText) loginRootView2.findViewById(R.id.settings_login_password_input);

                // As with the repository above, a fresh loader is stored on the fragment on each
                // tap and then read back.
                SimpleLoader loader = new SimpleLoader(fragment2.getActivity());
                RestoreSettingNetStoreFragment.setLinkNetstoreManager(fragment2, loader);

                SimpleLoader loader2 = RestoreSettingNetStoreFragment.getLinkNetstoreManager(fragment2);
                ResponseHandler handler2 = RestoreSettingNetStoreFragment.getConfirmResponseHandler(fragment2);
                String mailAddress = mailInput.getText().toString();
                String password = passwordInput.getText().toString();

                MultiPurposeHandler.create(loader2.context);
                ResponseCallback params2 = MultiPurposeHandler.buildParamsWithBarcode();

                // Mail address and password are read as plain strings from the inputs at click
                // time and put into the same barcode-based parameter set.
                params2.putEntry("ecMailAddress", mailAddress);
                params2.putEntry("ecPassword", password);

                Context ctx2 = loader2.context;
                String apiPath2 = ctx2.getString(R.string.api_path_policyreadhis);
                String apiPrefix2 = ctx2.getString(R.string.api_path_iefloginsuccess);
                // The login URL joins the same api_path_policyreadhis base with
                // api_path_iefloginsuccess.
                String url2 = CommonUtils.joinPath(apiPath2, apiPrefix2);

                loader2.sendRequest(url2, handler2, params2, false);
                RestoreSettingNetStoreFragment.refreshLoginButtonState(fragment2);
                return;
        }
    }
}
