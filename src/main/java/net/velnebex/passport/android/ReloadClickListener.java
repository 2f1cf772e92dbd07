/*
 * Dialog button listener that retries the agreement screen: it reloads the activity's web view at
 * agreementUrl, restarts agreementLoader and shows the loading indicator again.
 */
package net.velnebex.passport.android;

import android.content.DialogInterface;

public final class ReloadClickListener implements DialogInterface.OnClickListener {
    /**
     * Set to 0 or 1 by AgreementCallback; both values take the same reload path.
     */
    public final int type;
    public final AgreementCallback callback;

    public ReloadClickListener(AgreementCallback callback, int i) {
        this.type = i;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                AgreementCallback callback = this.callback;
                AgreementActivity activity = callback.activity;
                // The page and the terms list are reloaded together, so a retry refreshes both
                // parts of the screen.
                activity.webView.loadUrl(activity.agreementUrl);
                callback.activity.agreementLoader.load();
                callback.activity.setLoadingVisible(true);
                return;
            default:
                AgreementCallback callback2 = this.callback;
                AgreementActivity activity2 = callback2.activity;
                activity2.webView.loadUrl(activity2.agreementUrl);
                callback2.activity.agreementLoader.load();
                callback2.activity.setLoadingVisible(true);
                return;
        }
    }
}
