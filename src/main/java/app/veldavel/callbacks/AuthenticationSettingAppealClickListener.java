package app.veldavel.callbacks;

import android.view.View;

import net.velnebex.passport.android.dialog.RestoreOnlyDialogFragment;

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
            case 16:
                // Close button of the restore-only dialog.
                ((RestoreOnlyDialogFragment) this.target).dismiss();
                return;
            default:
                return;
        }
    }
}
