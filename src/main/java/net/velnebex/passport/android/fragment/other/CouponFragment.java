/*
 * Lists the user's gifts. onCreate builds a GiftLoader wired to a CouponRefreshListener, and
 * onViewCreated starts the load. The result comes back through the static receiveGiftData, which
 * builds the rows and installs a new GiftListAdapter. The row list always begins with two
 * placeholder Gift entries, followed by the real gifts or, when there are none, a third
 * placeholder. A positive click on network alert -100 reloads through the same loader, and each
 * pause posts a screen-brightness revert.
 */
package net.velnebex.passport.android.fragment.other;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.GiftListener;
import app.dispatch.GiftLoader;

import app.dialog.NetworkAlertListener;

import app.gift.adapter.GiftListAdapter;

import app.support2.AnalyticsTracker;

import app.barcode.BarcodeAreaListener;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.Gift;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;

public class CouponFragment extends MujiBaseFragment implements NetworkAlertListener {

    /**
     * Two separate objects of the same listener class, both pointing back at this fragment. One
     * receives loader results, and the other is handed to the adapter as its barcode area
     * listener.
     */
    GiftListener giftCouponManagerListener = new CouponRefreshListener(this);
    BarcodeAreaListener barcodeAreaListener = new CouponRefreshListener(this);
    private View mView = null;
    private GiftLoader mGiftCouponManager = null;
    private RecyclerView couponRecycler;
    private List<Gift> giftList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_gift, container, false);
        couponRecycler = mView.findViewById(R.id.gift_list);

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loader is created in onCreate, before any view exists. It is reused by onViewCreated
        // and by the network-alert retry.
        mGiftCouponManager = new GiftLoader(getContext());
        mGiftCouponManager.listener = this.giftCouponManagerListener;

    }

    @Override
    public void onPause() {
        super.onPause();
        this.postRevertScreenBrightnessRunnable();
    }

    @Override
    public void onResume() {
        // The page is tracked on every resume, before super.onResume runs.
        AnalyticsTracker.create(getContext()).trackPage(getActivity(), getString(R.string.adobe_analytics_screen_name_gift_list), new ContextData());
        super.onResume();
    }


    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setMainTitle(getString(R.string.gift_title_noticed), getString(R.string.action_button_cart));
        setButtonBack();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        mGiftCouponManager.loadGifts();
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public void onNetworkAlertPositiveClick(int networkAlertId, int positionId, int buttonId, Bundle data) {
        if (networkAlertId == -100) {
            this.mGiftCouponManager.loadGifts();
        }
    }

    public static void receiveGiftData(CouponFragment couponFragment, ArrayList<Gift> data) {
        couponFragment.putGiftData(data);
    }

    private void putGiftData(List<Gift> data) {
        // A result that arrives after the context or view is gone is dropped, so the recycler is
        // never touched without a view.
        if (getContext() == null || getView() == null) {
            return;
        }
        setUpGiftList(data);
        couponRecycler.setHasFixedSize(true);
        couponRecycler.setNestedScrollingEnabled(true);
        couponRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // the adapter is created with 1 when there are no gifts, with 0 otherwise
        if (data.size() == 0) {
            Context context = getContext();
            // Both branches set the same giftList, listener and typeface, and differ only in the
            // constructor argument. The font asset is loaded again on every delivery.
            GiftListAdapter adapter = new GiftListAdapter(1);
            adapter.context = context;
            adapter.gifts = giftList;
            adapter.barcodeAreaListener = this.barcodeAreaListener;
            adapter.typeface = Typeface.createFromAsset(context.getAssets(), "MUJI FONT Light.otf");
            couponRecycler.setAdapter(adapter);
        } else {
            Context context = getContext();
            GiftListAdapter adapter = new GiftListAdapter(0);
            adapter.context = context;
            adapter.gifts = giftList;
            adapter.barcodeAreaListener = this.barcodeAreaListener;
            adapter.typeface = Typeface.createFromAsset(context.getAssets(), "MUJI FONT Light.otf");
            couponRecycler.setAdapter(adapter);
        }
        couponRecycler.getAdapter().notifyDataSetChanged();
    }


    private void setUpGiftList(List<Gift> data) {
        // One Gift instance fills every placeholder slot. For example, 3 gifts give 5 rows: two
        // placeholders, then the gifts. No gifts give 3 placeholder rows.
        Gift dummyGift = new Gift();
        giftList = new ArrayList<>();
        giftList.add(0, dummyGift);
        giftList.add(1, dummyGift);
        if (data != null && data.size() > 0) {
            for (Gift gift : data) {
                giftList.add(gift);
            }
        } else {
            giftList.add(2, dummyGift);
        }

    }
}
