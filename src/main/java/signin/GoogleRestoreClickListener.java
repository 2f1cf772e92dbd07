package signin;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import net.velnebex.passport.android.view.fragment.google.GoogleRestoreFragment;

/** The Google sign-in button of the Google restore screen: as on the link screen. */
public final class GoogleRestoreClickListener extends GoogleLinkClickListener {

    public GoogleRestoreClickListener(GoogleRestoreFragment fragment) {
        super(fragment);
    }

    @Override
    void keepClient(GoogleSignInClient client) {
        GoogleRestoreFragment.setGoogleSignInClient((GoogleRestoreFragment) fragment, client);
    }
}
