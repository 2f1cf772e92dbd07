package net.velnebex.passport.android;

/**
 * ModalActivity that closes itself when the user comes back to it, e.g. after leaving it for an
 * external browser page.
 */
public class OnRestartCloseModalActivity extends ModalActivity {

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }
}
