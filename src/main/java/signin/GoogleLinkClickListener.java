package signin;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.google.GoogleLinkFragment;

/**
 * The Google sign-in button of the Google link screen (and, through GoogleRestoreClickListener, of
 * the restore screen): starts Google sign-in (with an ID token for the app's server and the e-mail
 * address) for result 0, which the fragment's onActivityResult reads.
 */
public class GoogleLinkClickListener implements View.OnClickListener {

    private static final int RC_SIGN_IN = 0;

    final Fragment fragment;

    public GoogleLinkClickListener(GoogleLinkFragment fragment) {
        this((Fragment) fragment);
    }

    GoogleLinkClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Hands the client to the fragment, which signs out with it once a result arrives. */
    void keepClient(GoogleSignInClient client) {
        GoogleLinkFragment.setGoogleSignInClient((GoogleLinkFragment) fragment, client);
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() == null) {
            return;
        }
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(fragment.getString(R.string.google_sign_in_client_id))
                .requestEmail()
                .build();
        GoogleSignInClient client = GoogleSignIn.getClient(fragment.getActivity(), options);
        keepClient(client);
        fragment.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }
}
