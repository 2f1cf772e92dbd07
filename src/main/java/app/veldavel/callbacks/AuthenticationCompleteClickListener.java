package app.veldavel.callbacks;

import android.content.Intent;
import android.view.View;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.view.fragment.veldaVel.AuthenticationCompleteFragment;
import net.velnebex.passport.android.view.fragment.webview.PaymentSettingsWebViewFragment;

/**
 * Next button of the authentication complete page by kind: 0 the settlement settings, 1 the
 * payment settings page in a modal (request code 100; its close leads on to the settlement
 * settings).
 */
public final class AuthenticationCompleteClickListener implements View.OnClickListener {
    public final AuthenticationCompleteFragment fragment;
    public final int kind;

    public AuthenticationCompleteClickListener(AuthenticationCompleteFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                AuthenticationCompleteFragment.callNextSettlementSettings(fragment);
                return;
            default: {
                Intent intent = new Intent(fragment.getActivity(), ModalActivity.class);
                intent.putExtra("fragmentClass", PaymentSettingsWebViewFragment.class);
                fragment.startActivityForResult(intent, 100);
                return;
            }
        }
    }
}
