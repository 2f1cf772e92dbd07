/*
 * A fragment navigator, registered under the name custom_fragment, that swaps fragments inside one
 * container and keeps a parallel deque of destination ids. navigate hides the current primary
 * fragment, reuses a fragment found by its class-name tag or creates one, and pushes a manager
 * back stack entry together with the destination id. popBackStack pops the manager and marks a
 * pending operation, which BackStackChangedListener clears once isBackStackEqual finds both stacks
 * matching. The listener only receives changes between onBackPressAdded and onBackPressRemoved.
 */
package net.velnebex.passport.android.view.helper;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

import java.util.ArrayDeque;
import java.util.Iterator;

import net.velnebex.passport.android.fragment.common.WebFragment;
import net.velnebex.passport.android.view.fragment.favorite.FavoriteFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

@Navigator.Name("custom_fragment")
public class CustomNavigator extends FragmentNavigator {
    private static final String TAG = "FragmentNavigator";
    private Context mContext;
    private FragmentManager mManager;
    private int mContainerId;

    /**
     * Destination ids in push order, newest last. navigate appends to it, while popBackStack and
     * BackStackChangedListener remove from the end; it is package-private so the listener can trim
     * it.
     */
    ArrayDeque<Integer> mBackStack = new ArrayDeque();
    @Override
    public NavDestination navigate(FragmentNavigator.Destination destination, Bundle args, NavOptions navOptions, Navigator.Extras navigatorExtras) {
        String className = destination.getClassName();
        if (className == null) {
            throw new IllegalStateException("Fragment class was not set");
        } else {
            // A class name starting with a dot is relative to the app package, so .ui.HomeFragment
            // becomes the package name followed by .ui.HomeFragment.
            if (className.charAt(0) == '.') {
                className = this.mContext.getPackageName() + className;
            }

            String[] fullClassTokens = className.split("\\.");
            // The text after the last dot is used as both the fragment tag and the back stack
            // entry name; for example com.app.HomeFragment gives HomeFragment.
            String tag = fullClassTokens[fullClassTokens.length - 1];
            FragmentManager manager = this.mManager;
            FragmentTransaction ft = manager.beginTransaction();
            // This is the fragment the previous navigate marked primary. A FavoriteFragment is
            // removed outright, while any other fragment is only detached, so its instance stays
            // in the manager for reuse by tag.
            Fragment currentFragment = this.mManager.getPrimaryNavigationFragment();
            // 表示中のフラグメントを外す
            if (currentFragment != null && (currentFragment instanceof FavoriteFragment)) {
                ft.remove(currentFragment);
                AppUtils.logCaller();
            } else if (currentFragment != null) {
                ft.detach(currentFragment);
                AppUtils.logCaller();
            }
            // A fragment found under the tag is reattached unless it is a FavoriteFragment or
            // WebFragment. Those two types, like a missing tag, get a new instance added to the
            // container.
            Fragment frag = this.mManager.findFragmentByTag(tag);
            // 既存のフラグメントは再利用する(Favorite/Webは毎回生成する)
            if (frag == null || (frag instanceof FavoriteFragment || frag instanceof WebFragment) ) {
                frag = this.instantiateFragment(this.mContext, this.mManager, className, args);
                // instantiateFragment of Navigation 2.1+ no longer hands over the arguments.
                frag.setArguments(args);
                ft.add(this.mContainerId, frag, tag);
                AppUtils.logCaller();
            } else {
                ft.attach(frag);
                AppUtils.logCaller();
            }
            // Each navigate adds one manager back stack entry and one id to mBackStack, so both
            // counts grow together.
            ft.addToBackStack(tag);
            mBackStack.add(destination.getId());

            // Marking the fragment primary is what lets the next navigate find it through
            // getPrimaryNavigationFragment and hide it.
            ft.setPrimaryNavigationFragment(frag);
            ft.setReorderingAllowed(true);
            // commit schedules the transaction rather than running it, so the new fragment is not
            // yet attached when navigate returns.
            ft.commit();
        }

        return destination;
    }

    public CustomNavigator(Context context, FragmentManager manager, int containerId) {
        super(context, manager, containerId);
        this.mContext = context;
        this.mManager = manager;
        this.mContainerId = containerId;
    }

    /**
     * Set when popBackStack asks the manager to pop. Until the listener sees the stacks match
     * again it leaves mBackStack alone, so the pop already applied to the deque is not applied a
     * second time.
     */
    boolean mIsPendingBackStackOperation = false;
    /**
     * A single instance, so the same object is both added and removed by onBackPressAdded and
     * onBackPressRemoved.
     */
    private final FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new BackStackChangedListener(this);

    public static FragmentManager getManager(CustomNavigator navigator) {
        return navigator.mManager;
    }

    /**
     * Builds names such as 3-42 from a position and a destination id; getDestId reads the id back
     * from this form.
     */
    private String generateBackStackName(int backStackIndex, int destId) {
        return backStackIndex + "-" + destId;
    }

    /**
     * Accepts only names made of exactly two dash-separated ints; for example 3-42 gives 42. A
     * null name, a name without one dash, or a part that is not a number throws
     * IllegalStateException.
     */
    private int getDestId(String backStackName) {
        String[] split = backStackName != null ? backStackName.split("-") : new String[0];
        if (split.length != 2) {
            throw new IllegalStateException("Invalid back stack entry on the NavHostFragment's back stack - use getChildFragmentManager() if you need to do custom FragmentTransactions from within Fragments created via your navigation graph.");
        } else {
            try {
                // Just make sure that the first part parses as an int
                Integer.parseInt(split[0]);
                return Integer.parseInt(split[1]);
            } catch (NumberFormatException e) {
                throw new IllegalStateException("Invalid back stack entry on the NavHostFragment's back stack - use getChildFragmentManager() if you need to do custom FragmentTransactions from within Fragments created via your navigation graph.");
            }
        }
    }

    /**
     * Compares the two stacks newest first. mBackStack must hold exactly one id more than the
     * manager has entries, and each manager entry from the top down must name the same destination
     * id as the matching deque entry; the oldest deque id is never compared. Example: deque
     * [1,5,9] against entries 0-5 and 1-9 compares 9 with index 1, then 5 with index 0, and
     * returns true.
     */
    public boolean isBackStackEqual() {
        int fragmentBackStackCount = this.mManager.getBackStackEntryCount();
        if (this.mBackStack.size() != fragmentBackStackCount + 1) {
            return false;
        } else {
            Iterator<Integer> backStackIterator = this.mBackStack.descendingIterator();

            for(int fragmentBackStackIndex = fragmentBackStackCount - 1; backStackIterator.hasNext() && fragmentBackStackIndex >= 0; --fragmentBackStackIndex) {
                int destId = (Integer)backStackIterator.next();

                int fragmentDestId;
                try {
                    fragmentDestId = this.getDestId(this.mManager.getBackStackEntryAt(fragmentBackStackIndex).getName());
                } catch (NumberFormatException e) {
                    throw new IllegalStateException("Invalid back stack entry on the NavHostFragment's back stack - use getChildFragmentManager() if you need to do custom FragmentTransactions from within Fragments created via your navigation graph.");
                }

                if (destId != fragmentDestId) {
                    return false;
                }
            }

            return true;
        }
    }


    /**
     * Registers the shared listener. Every manager back stack change then runs
     * BackStackChangedListener until onBackPressRemoved unregisters it.
     */
    public void onBackPressAdded() {
        FragmentManager mManager1 = this.mManager;
        FragmentManager.OnBackStackChangedListener listener = this.mOnBackStackChangedListener;
        mManager1.addOnBackStackChangedListener(listener);
    }


    public void onBackPressRemoved() {
        FragmentManager mManager1 = this.mManager;
        FragmentManager.OnBackStackChangedListener listener = this.mOnBackStackChangedListener;
        mManager1.removeOnBackStackChangedListener(listener);
    }

    /**
     * Called by BackStackChangedListener when the fragment manager's stack shrank without this
     * navigator. The NavController of Navigation 2.3 keeps its own back stack and offers no way
     * to drop an entry without popping the navigator again; the callers that pop the child
     * fragment manager pop the NavController themselves, so nothing is left to do here.
     */
    public void dispatchOnNavigatorBackPress() {
        AppUtils.logCaller();
    }

    @Override
    public boolean popBackStack() {
        // An empty stack, or a saved manager state, returns false and changes nothing. Otherwise the
        // top entry is always removed, even when the manager count is 0 and no pop is requested.
        if (this.mBackStack.isEmpty()) {
            return false;
        } else if (this.mManager.isStateSaved()) {
            return false;
        } else {
            if (this.mManager.getBackStackEntryCount() > 0) {
                // Pops inclusively by the name generateBackStackName gives for the current deque
                // size and top id. For example, size 3 with top id 42 pops the entry named 3-42
                // and everything above it.
                this.mManager.popBackStack(this.generateBackStackName(this.mBackStack.size(), (Integer)this.mBackStack.peekLast()), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // The pending flag makes the listener skip trimming while the manager catches up,
                // because the deque entry is removed right below.
                this.mIsPendingBackStackOperation = true;
            }

            this.mBackStack.removeLast();
            return true;
        }
    }
}
