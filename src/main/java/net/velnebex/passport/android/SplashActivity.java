package net.velnebex.passport.android;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import net.velnebex.passport.android.view.fragment.splash.SplashFragment;

/**
 * Launcher activity. It only hosts SplashFragment, which runs the start-up checks and opens the
 * next screen.
 */
public class SplashActivity extends LocalizedActivity {

    private static final String TAG_SPLASH = "SplashFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(TAG_SPLASH) == null) {
            manager.beginTransaction()
                    .add(android.R.id.content, new SplashFragment(), TAG_SPLASH)
                    .commit();
        }
    }
}
