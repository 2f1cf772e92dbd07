// Stand-in for Glide (com.github.bumptech.glide:glide, not served here): the support request-manager
// fragment, only as a type that CallbackHandler prints.
package com.bumptech.glide.manager;

import androidx.fragment.app.Fragment;

public class SupportRequestManagerFragment extends Fragment {
}
