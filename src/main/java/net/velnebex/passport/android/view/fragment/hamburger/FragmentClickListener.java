/*
 * A click listener for an AccountDeleteFragment's controls, with the action code choosing the
 * behaviour. Action 0 re-evaluates the checkbox state, action 1 opens a confirmation dialog for
 * deletion, and any other value goes back through the host activity.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.view.View;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;

public final class FragmentClickListener implements View.OnClickListener {
    public final int action;
    public final AccountDeleteFragment fragment;

    public FragmentClickListener(AccountDeleteFragment accountDeleteFragment, int i) {
        this.action = i;
        this.fragment = accountDeleteFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                AccountDeleteFragment.refreshCheckBoxStatus(fragment);
                break;
            case 1: {
                Fragment fragment = this.fragment;
                // Returns early when the fragment has no activity, because getString and the
                // parent fragment manager need an attached fragment.
                if (fragment.getActivity() == null) {
                    return;
                }

                // The dialog is given this fragment and REQUEST_CODE_DELETE_BUTTON, the delete
                // button text as title, dialog_message_1 as message, and dialog_back as the other
                // button text.
                AlertDialogFragment.newInstance(fragment, AccountDeleteFragment.REQUEST_CODE_DELETE_BUTTON, fragment.getString(R.string.delete_account_button_text), fragment.getString(R.string.dialog_message_1), fragment.getString(R.string.dialog_back), true).show(fragment.getParentFragmentManager());
                break;
            }
            default:
                // A detached fragment makes the back action do nothing instead of dereferencing a
                // null activity.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().onBackPressed();
                }
                break;
        }
    }
}
