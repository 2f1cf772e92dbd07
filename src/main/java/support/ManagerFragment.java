package support;

import android.app.Fragment;

/**
 * Plain form of an image library's request-manager fragment (CallbackHandler kind 3 prints it).
 */
public class ManagerFragment extends Fragment {
}
