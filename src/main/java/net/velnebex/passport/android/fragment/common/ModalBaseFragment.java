/*
 * Hosts another fragment as a modal page. onCreateView inflates the modal layout, instantiates the
 * fragment whose Class is stored in the arguments under KEY_FRAGMENT_CLASS, gives it these same
 * arguments, and adds it to fragment_container in a child transaction placed on the back stack
 * under the name from KEY_FRAGMENT_TAG. The two MujiBaseFragment hooks are overridden with empty
 * bodies.
 */
package net.velnebex.passport.android.fragment.common;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

/***************************************************************************
 * モーダル表示のフラグメント親クラス
 ***************************************************************************/
public class ModalBaseFragment extends MujiBaseFragment {
    /**
     * Argument key for a Serializable Class; that class needs an accessible no-argument
     * constructor because Class.newInstance is used.
     */
    public static final String KEY_FRAGMENT_CLASS = "fragmentClass";
    /**
     * Optional back stack name; null or empty gives an unnamed entry.
     */
    public static final String KEY_FRAGMENT_TAG = "fragmentTag";

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_modal_layout, container, false);

        Class<?> fragmentClass = (Class<?>)getArguments().getSerializable(KEY_FRAGMENT_CLASS);
        String tag = getArguments().getString(KEY_FRAGMENT_TAG);
        // After a configuration change the child manager restores the page and its back stack.
        if (savedInstanceState != null) {
            return rootView;
        }

        try {

            // Any failure, such as a missing class argument or a class that cannot be
            // instantiated, is logged and leaves the container empty.
            Fragment page = (Fragment) fragmentClass.newInstance();
            // The page receives the whole arguments bundle, including both keys above.
            page.setArguments(getArguments());
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, page, null);
            if (TextUtils.isEmpty(tag)) {
                // With the page on the back stack, a back press pops it from the child manager.
                transaction.addToBackStack(null);
            } else {
                transaction.addToBackStack(tag);
            }
            transaction.commit();
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        return rootView;
    }

    @Override
    public void updateActionBar() {

    }

	/**
	 * Left empty with no super call, so a main tab change does nothing here.
	 */
	@Override
	public void onMainTabChanged() {
		
	}

}
