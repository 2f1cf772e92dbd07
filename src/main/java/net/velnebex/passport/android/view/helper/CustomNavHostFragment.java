package net.velnebex.passport.android.view.helper;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

/**
 * The main navigation host (R.id.hostFragment): a NavHostFragment that also offers CustomNavigator
 * under the navigator name "custom_fragment", which the navigation graph's destinations use.
 */
public class CustomNavHostFragment extends NavHostFragment {

    @Override
    protected void onCreateNavController(NavController navController) {
        super.onCreateNavController(navController);
        navController.getNavigatorProvider().addNavigator(
                new CustomNavigator(requireContext(), getChildFragmentManager(), getId()));
    }
}
