package net.velnebex.passport.android;

import android.view.View;

import net.velnebex.passport.android.dialog.ListDialogFragment;

/**
 * Click handler for the introduction screen, with the action chosen by type.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final int type;
    public final IntroductionActivity activity;

    public ButtonClickListener(IntroductionActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            default: {
                // Any type other than 0 opens a two-item list dialog with request code 1.
                IntroductionActivity activity = this.activity;
                ListDialogFragment.newInstance(1, activity.getString(2131821278), new String[]{activity.getString(2131821264), activity.getString(2131821269)}).show(activity.getSupportFragmentManager(), "ListDialogFragment");
                break;
            }
            case 0: {
                this.activity.goToAgreement();
                // Disabled after starting the agreement flow so that repeated taps cannot start it
                // again.
                v.setEnabled(false);
                break;
            }
        }
    }
}
