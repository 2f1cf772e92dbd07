/*
 * Hosts the sign-in fragment chosen by the googleProcessingType extra, GoogleLinkFragment for 1
 * and GoogleRestoreFragment for 2, in the same layout and container that AppleLoginActivity uses.
 * Back pops the first fragment's child back stack and closes the activity when one entry or fewer
 * is left.
 */
package net.velnebex.passport.android;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;

import net.velnebex.passport.android.view.fragment.google.GoogleLinkFragment;
import net.velnebex.passport.android.view.fragment.google.GoogleRestoreFragment;

public class GoogleLoginActivity extends LocalizedActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492898);
        int flow = getIntent().getIntExtra("googleProcessingType", 0);

        findViewById(2131296366).setOnClickListener(new AuthenticationSettingAppealClickListener(23, this));
        findViewById(2131296366).setContentDescription(getString(2131820573));

        Fragment fragment = null;

        // IntroductionActivity starts this activity with 2 and request code 5, so that path shows
        // the restore fragment.
        if (flow == 1) {
            fragment = new GoogleLinkFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.getClass();

            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment goes into the container without a back stack entry of its own.
            transaction.add(2131296528, fragment, null);
            transaction.commit();
        } else if (flow == 2) {
            fragment = new GoogleRestoreFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.getClass();

            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(2131296528, fragment, null);
            transaction.commit();
        }
    }

    @Override
    public final void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();

        Fragment fragment = manager.getFragments().get(0);

        int count = fragment.getChildFragmentManager().getBackStackEntryCount();

        // For example, 3 child entries pop to 2, while a count of 1 falls through to finish.
        if (count - 1 > 0) {
            fragment.getChildFragmentManager().popBackStack();
            return;
        }

        finish();
    }
}
