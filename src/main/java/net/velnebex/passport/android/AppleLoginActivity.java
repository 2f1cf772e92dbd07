/*
 * Hosts the sign-in fragment chosen by the googleProcessingType extra: 1 adds AppleLinkFragment
 * and 2 adds AppleRestoreFragment to the same container, and any other value adds nothing. Back is
 * handled through the first fragment's child back stack, so the activity finishes instead of
 * emptying it.
 */
package net.velnebex.passport.android;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;

import net.velnebex.passport.android.view.fragment.apple.AppleLinkFragment;
import net.velnebex.passport.android.view.fragment.apple.AppleRestoreFragment;

public class AppleLoginActivity extends LocalizedActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492898);
        int flow = getIntent().getIntExtra("googleProcessingType", 0);

        findViewById(2131296366).setOnClickListener(new AuthenticationSettingAppealClickListener(22, this));
        findViewById(2131296366).setContentDescription(getString(2131820573));
        // After recreation the fragment manager restores the fragment added before.
        if (savedInstanceState != null) {
            return;
        }

        // IntroductionActivity sends 2 here, which selects the restore fragment.
        if (flow == 1) {
            Fragment fragment = new AppleLinkFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.getClass();

            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment is not put on the activity's back stack; back navigation uses its child
            // fragment manager.
            transaction.add(2131296528, fragment, null);
            transaction.commit();
        } else if (flow == 2) {
            Fragment fragment = new AppleRestoreFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.getClass();

            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(2131296528, fragment, null);
            transaction.commit();
        }
    }

    @Override
    public final void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // With no fragment added, for example after an unknown flow value, back just closes the
        // screen.
        if (fragmentManager.getFragments().isEmpty()) {
            finish();
            return;
        }

        Fragment localFragment = fragmentManager.getFragments().get(0);

        int count = localFragment.getChildFragmentManager().getBackStackEntryCount();

        // The last child entry is never popped: a count of 2 pops to 1, and a count of 1 or 0
        // finishes the activity.
        if (count - 1 <= 0) {
            finish();
        } else {
            localFragment.getChildFragmentManager().popBackStack();
        }
    }
}
