/*
 * Click listener for IntroductionActivity whose action is chosen by the type given at
 * construction: 0 starts the agreement flow and disables the clicked view, 2 shows the barcode
 * restore dialog, and any other value shows a two-item list dialog.
 */
package net.velnebex.passport.android;

import android.os.Bundle;
import android.view.View;

import net.velnebex.passport.android.dialog.ListDialogFragment;
import net.velnebex.passport.android.dialog.RestoreOnlyDialogFragment;

import restore.RestoreType;

public final class ButtonClickListener implements View.OnClickListener {

    public final int type;
    public final IntroductionActivity activity;

    public ButtonClickListener(IntroductionActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // default sits between cases, but matching is by value, so 0 still reaches its own block.
        switch (this.type) {
            case 2: {
                // The restore-only dialog, restoring by barcode and PIN; it ends in the agreement
                // screen through the activity's RestoreActivityListener.
                RestoreOnlyDialogFragment restore = new RestoreOnlyDialogFragment();
                Bundle args = new Bundle();
                // The restore type travels in the dialog's arguments bundle, which the fragment
                // system keeps when the dialog is recreated.
                args.putSerializable(RestoreOnlyDialogFragment.KEY_RESTORE_TYPE, RestoreType.BARCODE);
                restore.setArguments(args);
                restore.show(this.activity.getSupportFragmentManager());
                break;
            }
            default: {
                // Any other type than 0 and 2 opens a two-item list dialog with request code 1.
                IntroductionActivity activity = this.activity;
                ListDialogFragment.newInstance(1, activity.getString(2131821278), new String[]{activity.getString(2131821264), activity.getString(2131821269)}).show(activity.getSupportFragmentManager(), "ListDialogFragment");
                break;
            }
            case 0: {
                this.activity.goToAgreement();
                // Disabling the clicked view stops further clicks reaching this listener, so
                // goToAgreement runs at most once per enabled view.
                v.setEnabled(false);
                break;
            }
        }
    }
}
