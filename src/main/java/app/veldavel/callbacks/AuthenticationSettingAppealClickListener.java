package app.veldavel.callbacks;

import android.view.View;

import android.app.Activity;

import app.dispatch.MasterList;

import net.velnebex.passport.android.AgreementActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.dialog.RestoreOnlyDialogFragment;
import net.velnebex.passport.android.view.fragment.search.VoiceUiFragment;
import net.velnebex.passport.android.view.fragment.shopping.ShoppingFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.AuthenticationSelectionFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.AuthenticationSettingAppealFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.PrepaidChargeCompleteFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.PrepaidDescriptionFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.payment.PaymentCompleteFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationSettingsFragment;
import net.velnebex.passport.android.view.viewutil.VoiceUIView;

/**
 * One click listener for many screens: kind selects both the cast applied to target and the
 * action.
 */
public final class AuthenticationSettingAppealClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public AuthenticationSettingAppealClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13: {
                // The favourites tab icon of a settings web page opened in a modal (8 card
                // management, 9 newsletter, 10 registered mail, 11 net store, 12 payment settings,
                // 13 prepaid management): the modal closes with the CLICK result, on which
                // MainActivity switches to the favourites tab.
                androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) this.target;
                if (fragment.getActivity() != null) {
                    fragment.getActivity().setResult(net.velnebex.passport.android.MainActivity.ClickResult.CLICK.getResult(), new android.content.Intent());
                    fragment.getActivity().finish();
                }
                return;
            }
            case 7: {
                // Info button of the voice search page: the voice input tips.
                VoiceUiFragment fragment = (VoiceUiFragment) this.target;
                if (fragment.isAdded()) {
                    AlertDialogFragment.newInstance(fragment.getString(R.string.audio_input_tips)).show(fragment.getParentFragmentManager());
                }
                return;
            }
            case 21: {
                // Agree button of the terms: the master list is loaded again, then the answer
                // registers the member (forced agreement: only records the agreement).
                AgreementActivity activity = (AgreementActivity) this.target;
                activity.agreeButton.setEnabled(false);
                activity.setLoadingVisible(true);
                MasterList loader = new MasterList(activity.getApplicationContext());
                loader.callback = activity.isForcedAgreement() ? activity.fifthCheckListener : activity.secondCheckListener;
                activity.loader = loader;
                loader.load();
                return;
            }
            case 22:
            case 23:
            case 24:
                // Close buttons of the Apple / Google login hosts and of the modal.
                ((Activity) this.target).finish();
                return;
            case 26: {
                // "How to use" button of the shopping page: the usage guide page.
                ShoppingFragment fragment = (ShoppingFragment) this.target;
                if (fragment.getContext() != null) {
                    ShoppingFragment.openShoppingUrl(fragment, fragment.getString(R.string.url_shopping_how_to_use));
                }
                return;
            }
            case 27:
                VoiceUIView.onMicClicked((VoiceUIView) this.target);
                return;
            case 16:
                // Close button of the restore-only dialog.
                ((RestoreOnlyDialogFragment) this.target).dismiss();
                return;
            case 0:
                // Next button of the authentication-setting appeal: choose the method.
                ((AuthenticationSettingAppealFragment) this.target).pushFragment(new AuthenticationSelectionFragment());
                return;
            case 1:
                // Complete button of the prepaid charge result.
                PrepaidChargeCompleteFragment.accessNextMembershipCard((PrepaidChargeCompleteFragment) this.target);
                return;
            case 2:
                // Management button of the prepaid description.
                PrepaidDescriptionFragment.accessNextPrepaidManagement((PrepaidDescriptionFragment) this.target);
                return;
            case 3: {
                // Register button of the biometrics page: the device's security settings, whose
                // return (request code 1) checks the device again.
                androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) this.target;
                fragment.startActivityForResult(new android.content.Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS), 1);
                return;
            }
            case 4:
                // Back button of the payment result.
                PaymentCompleteFragment.showMembershipCard((PaymentCompleteFragment) this.target);
                return;
            case 5: {
                // Complete button after the SMS reset: back to the settlement settings when they
                // are on the back stack, else the modal closes.
                androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) this.target;
                androidx.fragment.app.FragmentManager manager = fragment.getParentFragmentManager();
                if (manager.findFragmentByTag("SettlementSettingsFragment") != null) {
                    manager.popBackStack("SettlementSettingsFragment", 0);
                } else if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                return;
            }
            case 6:
                // Reset button of the SMS settings: asks first.
                SmsAuthenticationSettingsFragment.showResetDialog((SmsAuthenticationSettingsFragment) this.target);
                return;
            default:
                return;
        }
    }
}
