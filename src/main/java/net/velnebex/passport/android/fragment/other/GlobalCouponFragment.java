/*
 * Lists gifts grouped by store type. A GiftLoader wired to a MultiPurposeCallback starts loading
 * in onViewCreated, and the results come back through the static receiveGiftData. On each
 * delivery, setUpGiftList rebuilds four lists and sets the background colour, then putGiftData
 * picks the adapter. It uses a MyShopAdapter over the placeholder list when nothing arrived, and
 * otherwise an OrderListAdapter over a list of sections. A positive click on network alert -100
 * reloads through the same loader.
 */
package net.velnebex.passport.android.fragment.other;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.shop.adapter.MyShopAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.GiftListener;
import app.dispatch.GiftLoader;

import app.dialog.NetworkAlertListener;

import app.gift.adapter.OrderListAdapter;

import app.support2.AnalyticsTracker;

import io.grpc.okhttp.internal.MultiPurposeCallback;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.Gift;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;

public class GlobalCouponFragment extends MujiBaseFragment implements NetworkAlertListener {

    GiftListener giftCouponManagerListener = new MultiPurposeCallback(12, this);
    private View mView = null;
    private GiftLoader mGiftCouponManager = null;
    private RecyclerView couponRecycler;
    /**
     * The root view is turned grey for the empty state and white when gifts arrive.
     */
    private ConstraintLayout background;
    /**
     * Starts with one placeholder, then holds either a second placeholder or every delivered gift
     * in order, including gifts whose store type matches no section.
     */
    private List<Gift> dummyList;
    /**
     * This list holds store type "0". onlineStoreGiftList and realStoreGiftList hold "1" and "2",
     * and all three are rebuilt on every delivery.
     */
    private List<Gift> sameGiftList;
    private List<Gift> onlineStoreGiftList;
    private List<Gift> realStoreGiftList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_gift, container, false);
        couponRecycler = mView.findViewById(R.id.gift_list);
        background = mView.findViewById(R.id.background);
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGiftCouponManager = new GiftLoader(getContext());
        mGiftCouponManager.listener = this.giftCouponManagerListener;

    }

    @Override
    public void onResume() {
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

    public static void receiveGiftData(GlobalCouponFragment couponFragment, ArrayList<Gift> data) {
        couponFragment.putGiftData(data);
    }

    private void putGiftData(List<Gift> data) {
        setUpGiftList(data);
        couponRecycler.setHasFixedSize(true);
        couponRecycler.setNestedScrollingEnabled(true);
        couponRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Empty data uses only the placeholder list. Otherwise dummyList comes first, then the
        // "0", "2" and "1" sections, each added only if non-empty. For example, gifts of types 1,
        // 1 and 0 give three sections: dummyList (the placeholder plus all three gifts), the
        // type-0 list and the type-1 list.
        if (data.size() == 0) {
            Context context = getContext();
            MyShopAdapter adapter = new MyShopAdapter(4);
            adapter.context = context;
            adapter.items = dummyList;
            couponRecycler.setAdapter(adapter);
        } else {
            List<List<Gift>> giftList = new ArrayList();
            giftList.add(dummyList);
            if (!sameGiftList.isEmpty()) {
                giftList.add(sameGiftList);
            }
            if (!realStoreGiftList.isEmpty()) {
                giftList.add(realStoreGiftList);
            }
            if (!onlineStoreGiftList.isEmpty()) {
                giftList.add(onlineStoreGiftList);
            }

            Context context = getContext();
            OrderListAdapter adapter = new OrderListAdapter(0);
            adapter.context = context;
            adapter.items = giftList;
            couponRecycler.setAdapter(adapter);
        }
        couponRecycler.getAdapter().notifyDataSetChanged();
    }

    private void setUpGiftList(List<Gift> data) {
        Gift dummyGift = new Gift();
        dummyList = new ArrayList<>();
        sameGiftList = new ArrayList<>();
        onlineStoreGiftList = new ArrayList<>();
        realStoreGiftList = new ArrayList<>();
        dummyList.add(0, dummyGift);
        // A null or empty delivery leaves dummyList with two placeholders and sets the grey
        // background.
        if (data == null || data.size() == 0) {

            dummyList.add(1, dummyGift);
            background.setBackgroundColor(getResources().getColor(R.color.grey_ef));
        } else {
            background.setBackgroundColor(getResources().getColor(R.color.white));
            for (Gift gift : data) {
                // The store type is compared as a string. A value other than "0", "1" or "2" joins
                // no section but still goes into dummyList below.
                switch (gift.getStoreType()) {
                    case "0":
                        // 「同時」.
                        sameGiftList.add(gift);
                        break;

                    case "1":
                        // 「オンラインストア」.
                        onlineStoreGiftList.add(gift);
                        break;

                    case "2":
                        // 「実店舗」.
                        realStoreGiftList.add(gift);
                        break;
                    default:
                        break;
                }
                dummyList.add(gift);
            }
        }
    }
}
