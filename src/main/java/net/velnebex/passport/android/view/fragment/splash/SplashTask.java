/*
 * Runs one of two deferred splash actions, chosen by the kind given at construction. Kind 0 starts
 * the registration intent service, and any other value calls SplashFragment.proceed.
 */
package net.velnebex.passport.android.view.fragment.splash;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.service.MujiFcmRegistrationIntentService;

public final class SplashTask implements Runnable {
    public final SplashFragment fragment;
    public final int kind;

    public SplashTask(SplashFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // The fragment's activity and context are both read here, so this branch needs the
                // fragment to be attached when it runs.
                Fragment fragment = this.fragment;
                Intent intent = new Intent(fragment.getActivity(), MujiFcmRegistrationIntentService.class);
                fragment.getContext().startService(intent);
                return;
            default:
                SplashFragment.proceed(this.fragment);
                return;
        }
    }
}
