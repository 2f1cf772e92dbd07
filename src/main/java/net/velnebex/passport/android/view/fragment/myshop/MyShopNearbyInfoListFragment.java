/*
 * Shows store news for a group of shops passed in the required "shop_nearby_info" navigation
 * argument. onCreate builds a NearByInfoAllManager and gives it a callback built with this
 * fragment. onCreateView then reads the shop codes from the argument, sets them as the manager's
 * "shop_cd" parameter and starts the load while a progress bar shows. The static accessors at the
 * end expose the manager, recycler, progress bar, result list and shop codes to code outside the
 * class. A back press pops both the nav controller and the nav host's child fragment back stack.
 */
package net.velnebex.passport.android.view.fragment.myshop;

import app.support2.AnalyticsTracker;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.LoadCallback;
import app.dispatch.ServerListLoader;

import io.grpc.okhttp.internal.MultiPurposeCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import repository.NearByInfoAllManager;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;
import net.velnebex.passport.android.model.myshop.NearByInfoAllList;
import net.velnebex.passport.android.model.myshop.ShopNearbyInfo;
import net.velnebex.passport.android.view.helper.ActionBarListener;

public class MyShopNearbyInfoListFragment extends MujiBaseFragment implements ActionBarListener {
    /**
     * Stays null until setNearByInfoAllList stores a result list.
     */
    private List<NearByInfoAllList> mNearByInfoAllList;
    /**
     * Built when the field is initialized, with this fragment passed in. It is only attached to
     * the manager in onCreate.
     */
    LoadCallback mNearbyInfoHandlerForShopList = new MultiPurposeCallback(21, this);
    private View mView;
    private NearByInfoAllManager nearByInfoAllManager;
    private RecyclerView nearbyInfoRecycler;
    private ProgressBar progressBar;
    /**
     * Starts empty and is replaced by the argument's shop codes in onCreateView.
     */
    private List<String> shopCdList = new ArrayList();

    @Override
    public void onMainTabChanged() {
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void updateActionBar() {
        // Clears the header first so items from a previous screen do not remain, then adds the
        // back button and the two-part title.
        clearHeaderItems();
        setButtonBack();
        setMainTitle(getString(R.string.my_shop_store_news_list), getString(R.string.my_shop_toolbar));
    }

    /**
     * The manager and its callback are created here, before onCreateView. The callback must
     * already be attached when load runs there.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NearByInfoAllManager allManager = new NearByInfoAllManager(getContext());
        this.nearByInfoAllManager = allManager;
        allManager.callback = this.mNearbyInfoHandlerForShopList;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_list_my_shop_nearby_info, viewGroup, false);
        this.mView = inflate;
        this.nearbyInfoRecycler = (RecyclerView) inflate.findViewById(R.id.nearby_info_card);
        this.progressBar = (ProgressBar) this.mView.findViewById(R.id.card_loading);
        // The progress bar is shown while the first page loads.
        this.progressBar.setVisibility(View.VISIBLE);
        // The argument is mandatory. A missing key or a null value throws
        // IllegalArgumentException, so the view is never returned without a ShopNearbyInfo.
        Bundle arguments = getArguments();
        HashMap hashMap = new HashMap();
        // Sets the class loader before any get, so the bundle can unparcel ShopNearbyInfo with the
        // app's loader.
        arguments.setClassLoader(ShopFragmentHelper.class.getClassLoader());
        if (arguments.containsKey("shop_nearby_info")) {
            // Tests the class, not the value, so the result is the same on every call. When false,
            // UnsupportedOperationException is thrown.
            if (Parcelable.class.isAssignableFrom(ShopNearbyInfo.class) || Serializable.class.isAssignableFrom(ShopNearbyInfo.class)) {
                ShopNearbyInfo shopNearbyInfo = (ShopNearbyInfo) arguments.get("shop_nearby_info");
                if (shopNearbyInfo != null) {
                    hashMap.put("shop_nearby_info", shopNearbyInfo);
                    // Reads the value back through the local map. The map lives only for this
                    // call.
                    this.shopCdList = ((ShopNearbyInfo) hashMap.get("shop_nearby_info")).getShopCdList();
                    ServerListLoader loader = this.nearByInfoAllManager;
                    // The old "shop_cd" value is removed before the joined codes are put. Both
                    // steps finish before load, so the request carries only this
                    // argument's shops.
                    loader.removeParam("shop_cd");
                    loader.putParam("shop_cd", NearByInfoAllManager.joinValues(this.shopCdList));
                    // Runs on every onCreateView, so each recreation of the view sends a new
                    // request with the current shop codes.
                    loader.load();
                } else {
                    throw new IllegalArgumentException("Argument \"shop_nearby_info\" is marked as non-null but was passed a null value.");
                }
            } else {
                throw new UnsupportedOperationException(ShopNearbyInfo.class.getName().concat(" must implement Parcelable or Serializable or must be an Enum."));
            }
        } else {
            throw new IllegalArgumentException("Required argument \"shop_nearby_info\" is missing and does not have an android:defaultValue");
        }
        return this.mView;
    }

    @Override
    public void onResume() {
        // Records a page view on every resume, using an empty ContextData, before the superclass
        // resume runs.
        AnalyticsTracker.create(getContext()).trackPage(getActivity(), getString(R.string.adobe_analytics_myshop_nearby_info_list), new ContextData());
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        NavHostFragment navHostFragment;
        // The back press is always consumed by returning true. Navigation is attempted only when
        // there is an activity and it holds a nav host in R.id.hostFragment.
        if (!(getActivity() == null || (navHostFragment = (NavHostFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.hostFragment)) == null)) {
            // Pops the nav controller and also the nav host's own child fragment back stack.
            navHostFragment.getNavController().popBackStack();
            navHostFragment.getChildFragmentManager().popBackStack();
        }
        return true;
    }

    // Static accessors for the fragment's private state.
    public static NearByInfoAllManager getNearByInfoAllManager(MyShopNearbyInfoListFragment myShopNearbyInfoListFragment) {
        return myShopNearbyInfoListFragment.nearByInfoAllManager;
    }

    public static RecyclerView getNearbyInfoRecycler(MyShopNearbyInfoListFragment myShopNearbyInfoListFragment) {
        return myShopNearbyInfoListFragment.nearbyInfoRecycler;
    }

    public static ProgressBar getProgressBar(MyShopNearbyInfoListFragment myShopNearbyInfoListFragment) {
        return myShopNearbyInfoListFragment.progressBar;
    }

    /**
     * Takes a raw ArrayList and stores it as the result list with no copy in this method.
     */
    public static void setNearByInfoAllList(MyShopNearbyInfoListFragment myShopNearbyInfoListFragment, ArrayList arrayList) {
        myShopNearbyInfoListFragment.mNearByInfoAllList = arrayList;
    }

    public static List getNearByInfoAllList(MyShopNearbyInfoListFragment myShopNearbyInfoListFragment) {
        return myShopNearbyInfoListFragment.mNearByInfoAllList;
    }

    public static List getShopCdList(MyShopNearbyInfoListFragment myShopNearbyInfoListFragment) {
        return myShopNearbyInfoListFragment.shopCdList;
    }
}
