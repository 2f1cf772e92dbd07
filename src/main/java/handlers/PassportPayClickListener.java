package handlers;

import android.view.View;

import net.velnebex.passport.android.view.fragment.veldaVel.VeldaVelAgreementFragment;

/**
 * Clicks of the pay terms screen by kind: 0 the agreement check box (the agree button follows
 * it), 1 the agree button (in forced mode only the accepted terms are stored, else the terms
 * version is read and the agreement registered).
 */
public final class PassportPayClickListener implements View.OnClickListener {
    public final VeldaVelAgreementFragment fragment;
    public final int kind;

    public PassportPayClickListener(VeldaVelAgreementFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                VeldaVelAgreementFragment.invokeChangeAgreeStatus(fragment);
                return;
            default:
                if (VeldaVelAgreementFragment.isForcedAgreement(fragment)) {
                    VeldaVelAgreementFragment.invokeForcedAgreement(fragment);
                } else {
                    VeldaVelAgreementFragment.invokeNextSettlementSettings(fragment);
                }
                return;
        }
    }
}
