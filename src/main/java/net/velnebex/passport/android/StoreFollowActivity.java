package net.velnebex.passport.android;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.velnebex.passport.android.view.fragment.intro.IntroStoreFollowFragment;

/**
 * Last step of the registration: hosts IntroStoreFollowFragment (notification and location
 * permission, stores to follow) under the app header, then that fragment starts MainActivity.
 * Same layout as MaintenanceActivity: the header views of the MujiBaseFragment header kit and the
 * fragment container `container`.
 */
public class StoreFollowActivity extends LocalizedActivity {

    private static final String TAG_STORE_FOLLOW = "IntroStoreFollowFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_with_offset);

        FragmentManager manager = getSupportFragmentManager();
        if (savedInstanceState == null && manager.findFragmentByTag(TAG_STORE_FOLLOW) == null) {
            IntroStoreFollowFragment fragment = new IntroStoreFollowFragment();
            // The launching intent's extras (e.g. "target") stay readable through getIntent().
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.container, fragment, TAG_STORE_FOLLOW);
            transaction.commit();
        }
    }

    /**
     * Tap on the MUJI logo in the header while the intro is shown. No screen is bound to it here.
     */
    public void onClickMenuBestContent() {
    }
}
