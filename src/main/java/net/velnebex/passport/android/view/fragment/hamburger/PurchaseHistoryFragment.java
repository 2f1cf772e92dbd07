/*
 * Screen that shows a paged purchase history for one chosen year, sorted newest or oldest first.
 * onCreate builds the year choices, the loader and the adapter, and onViewCreated starts the first
 * fetch. getPurchaseHistory stores the year and sort key on the shared PurchaseHistoryLoader,
 * works out a 1-based start index and sends a request for 12 entries. The public onSuccess,
 * onFailed and onFailedWithPreviousList methods append to or empty the list the adapter reads,
 * then unlock the controls again. Changing the year or the sort order empties the list and fetches
 * from the start, and static accessors expose views, the loader and fetching to other classes.
 */
package net.velnebex.passport.android.view.fragment.hamburger;


import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.PurchaseHistoryLoader;
import app.dispatch.SortKey;

import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import app.support2.AnalyticsTracker;

import androidx.appcompat.widget.ListPopupWindow;

import scroll.ScrollListenerAdapter;

import providers.MultiPurposeHandler;

import purchasehistory.PurchaseHistoryAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;
import net.velnebex.passport.android.model.purchasehistory.PurchaseHistoryItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

/**
 * 購買履歴画面.
 */
public class PurchaseHistoryFragment extends MujiBaseFragment {

    /**
     * Year strings offered in the period popup, filled once in onCreate in ascending order.
     */
    private final List<String> mPeriodList = new ArrayList<>();

    private PurchaseHistoryAdapter mAdapter;
    private RadioGroup mRbgSort;
    private AppCompatRadioButton mRbSortLatest;
    private TextView mTvPeriod;
    private ProgressBar mLoading;
    private ProgressBar mCardLoading;
    private RecyclerView mRvPurchaseHistory;
    private TextView mTvPurchaseHistoryErrorMsg;
    private PurchaseHistoryLoader mManager;
    private int mCurrentYear;
    /**
     * Backing list handed to the adapter by reference; it is only cleared or appended to, never
     * replaced, so notifyDataSetChanged always reflects it.
     */
    private final ArrayList<PurchaseHistoryItem> mPurchaseHistoryList = new ArrayList<>();

    @Override
    public androidx.lifecycle.viewmodel.CreationExtras getDefaultViewModelCreationExtras() {
        // Returns the empty extras, so view models made through this fragment's default factory
        // receive no creation extras.
        return androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adobe Analytics を設定
        AnalyticsTracker.create(getContext()).trackPage(getActivity(), getString(R.string.purchase_history_page_name), new ContextData());

        // The loader gets this fragment and keeps its own item list, period and sort key, which
        // getPurchaseHistory compares against to choose between paging on and starting over.
        mManager = new PurchaseHistoryLoader(getContext(), this);
        mAdapter = new PurchaseHistoryAdapter(getContext(), mPurchaseHistoryList);

        Calendar calendar = Calendar.getInstance();
        // Two years after 2024 the list holds three entries, 2024 through the current year; the
        // ten-year skip can only drop 2024, and only once the current year reaches 2034.
        mCurrentYear = calendar.get(Calendar.YEAR);
        // 2024年から今年までを期間の選択肢にする（ちょうど10年前の年は除く）
        for (int year = 2024; year <= mCurrentYear; year++) {
            if (mCurrentYear - year == 10) {
                continue;
            }
            mPeriodList.add(String.valueOf(year));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_history, container, false);

        setupViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // データのロード
        setCenterLoading(true);
        // Runs after setupViews, so the period text already holds the current year and the
        // latest-first button is checked when the first request reads them.
        getPurchaseHistory();
    }

    @Override
    public void onMainTabChanged() {
    }

    /**
     * アクションバーの更新.
     */
    @Override
    public void updateActionBar() {
        clearHeaderItems();

        // タイトルをセット
        setMainTitle(getString(R.string.title_passport_pay_my_purchase_history),
                getString(R.string.title_passport_pay_my_purchase_history_en));
        // 戻るを表示
        setButtonBack();
    }

    /**
     * 選択肢の初期化
     * View viewに参照を設定
     */
    private void setupViews(View view) {
        mLoading = view.findViewById(R.id.view_loading);
        mRbgSort = view.findViewById(R.id.rbg_sort);
        mRbSortLatest = view.findViewById(R.id.rb_sort_latest);
        mTvPeriod = view.findViewById(R.id.tv_period);
        mRvPurchaseHistory = view.findViewById(R.id.rv_purchase_history);
        mCardLoading = view.findViewById(R.id.card_loading);
        mTvPurchaseHistoryErrorMsg = view.findViewById(R.id.tv_purchase_history_error_msg);

        // Applied before the checked-change listener is attached, so checking the default button
        // does not start a second fetch alongside the one in onViewCreated.
        setDefaultSettings();

        mRbgSort.setOnCheckedChangeListener((group, checkedId)
                -> {
            // Any sort change empties the shown list first; getPurchaseHistory then sees a
            // different sort key and restarts the loader at index 1.
            mPurchaseHistoryList.clear();
            mAdapter.notifyDataSetChanged();
            setCenterLoading(true);
            // 購入履歴を取得する
            getPurchaseHistory();
        });

        mTvPeriod.setOnClickListener(this::showPeriodPicker);

        mRvPurchaseHistory.setAdapter(mAdapter);
        mRvPurchaseHistory.setLayoutManager(new LinearLayoutManager(
                getContext(), LinearLayoutManager.VERTICAL, false));
        mRvPurchaseHistory.addOnScrollListener(onScrollListener);
    }

    /**
     * デフォルトの表示設定をする。
     */
    private void setDefaultSettings() {
        mRbgSort.check(mRbSortLatest.getId());
        mTvPeriod.setText(String.valueOf(mCurrentYear));
    }

    /**
     * 購入履歴を取得する
     *
     */
    private void getPurchaseHistory() {
        // Clears any earlier error text and locks the sort and period controls until one of the
        // result methods unlocks them.
        mTvPurchaseHistoryErrorMsg.setText("");
        setSettingsEnabled(false);
        PurchaseHistoryLoader manager = mManager;
        String period = mTvPeriod.getText().toString();
        SortKey sortKey = getSortKey();
        // 期間かソート順が変わった場合は先頭から取得し直す
        if (manager.period == null || manager.period.equals(period)) {
            if (manager.sortKey == null || manager.sortKey.equals(sortKey)) {
                // Same year and same sort, or the first call: continue from the next 1-based
                // index, so 24 items already held gives start 25.
                manager.start = manager.items.size() + 1;
            } else {
                manager.items.clear();
                manager.start = 1;
            }
        } else {
            manager.items.clear();
            manager.start = 1;
        }
        // Stored only after the comparison, so the next call compares against this request's year
        // and sort key.
        manager.period = period;
        manager.sortKey = sortKey;
        Context context = manager.context;
        String url = CommonUtils.joinPath(context.getString(R.string.passport_top_url),
                context.getString(R.string.purchase_history_path));
        MultiPurposeHandler.create(context);
        // Every request asks for a page of 12 entries.
        String num = String.valueOf(12);
        String start = String.valueOf(manager.start);
        String sortValue = sortKey.getValue();
        ResponseCallback params = MultiPurposeHandler.buildParamsWithBarcode();
        // The single chosen year string is sent as both the start and the end date.
        params.putEntry("startDate", period);
        params.putEntry("endDate", period);
        params.putEntry("num", num);
        params.putEntry("start", start);
        params.putEntry("sortKey", sortValue);
        manager.sendRequest(url, new ResponseCallback(28, manager), params, false);
    }

    /**
     * ソートキーを取得する
     *
     * @return ソートキー
     */
    private SortKey getSortKey() {
        // Any checked id other than the latest button, including -1 when none is checked, yields
        // OLDEST.
        return mRbgSort.getCheckedRadioButtonId() == mRbSortLatest.getId() ? SortKey.LATEST : SortKey.OLDEST;
    }

    /**
     * ローディング中の設定有効性を設定
     */
    private void setSettingsEnabled(boolean enabled) {
        mRbgSort.setEnabled(enabled);
        // Each child radio button is disabled one by one, because disabling a ViewGroup does not
        // disable its children.
        for (int i = 0; i < mRbgSort.getChildCount(); i++) {
            mRbgSort.getChildAt(i).setEnabled(enabled);
        }
        mTvPeriod.setEnabled(enabled);
    }

    /**
     * ローディング状態を設定
     */
    private void setCenterLoading(boolean isLoading) {
        mLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * ローディング状態を設定
     */
    private void setCardLoading(boolean isLoading) {
        // Shown by other classes through showCardLoading; all three result methods hide it again.
        mCardLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }


    /**
     * 期間選択ダイアログを表示
     */
    private void showPeriodPicker(View v) {
        final ListPopupWindow popup = new ListPopupWindow(getActivity(), null, R.attr.listPopupWindowStyle);
        popup.setAnchorView(mTvPeriod);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // More than five years caps the popup at a height from a dimension resource; five or fewer
        // let it wrap its content.
        if (mPeriodList.size() > 5) {
            int height = getActivity().getResources().getDimensionPixelSize(R.dimen.settings_page_select_list_popup_max_height);
            // A negative height is rejected unless it equals one of the two special layout
            // constants.
            if (height < 0 && ViewGroup.LayoutParams.WRAP_CONTENT != height && ViewGroup.LayoutParams.MATCH_PARENT != height) {
                throw new IllegalArgumentException("Invalid height. Must be a positive value, MATCH_PARENT, or WRAP_CONTENT.");
            }
            popup.setHeight(height);
        } else {
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popup.setModal(true);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mPeriodList);
        popup.setAdapter(adapter);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            // The popup closes before the reload starts.
            popup.dismiss();
            onPeriodChanged(position);
        });
        popup.show();
    }

    /**
     * 期間の選択変更後
     *
     */
    private void onPeriodChanged(int position) {
        // Picking the year already shown does nothing, so no request is sent and the loaded pages
        // stay.
        if(!mTvPeriod.getText().equals(mPeriodList.get(position))){
            AppUtils.logCaller();
            mTvPeriod.setText(mPeriodList.get(position));
            // Emptying the list here matches the loader clearing its own items when
            // getPurchaseHistory sees the new year.
            mPurchaseHistoryList.clear();
            mAdapter.notifyDataSetChanged();
            setCenterLoading(true);
            // 購入履歴を取得する
            getPurchaseHistory();
        }
    }

    /**
     * Failure path that keeps the loaded list and the error text as they are, and only unlocks the
     * controls and hides both spinners.
     */
    public void onFailedWithPreviousList() {
        setSettingsEnabled(true);
        setCenterLoading(false);
        setCardLoading(false);
    }

    /**
     * 取得失敗
     *
     * @param errorMsg エラーメッセージ
     */
    public void onFailed(String errorMsg) {
        AppUtils.logCaller();
        mTvPurchaseHistoryErrorMsg.setText(errorMsg);
        // Unlike onFailedWithPreviousList, this discards every loaded entry so only the message
        // remains.
        mPurchaseHistoryList.clear();
        mAdapter.notifyDataSetChanged();
        setSettingsEnabled(true);
        setCenterLoading(false);
        setCardLoading(false);
    }

    /**
     * 取得成功
     *
     * @param purchaseHistoryItemList 取得成功した購入履歴一覧を保持するリスト
     */
    public void onSuccess(List<PurchaseHistoryItem> purchaseHistoryItemList) {
        Objects.toString(purchaseHistoryItemList);
        AppUtils.logCaller();
        // Appends instead of replacing, so each page lands below those already shown; paths that
        // start over empty the list beforehand.
        mPurchaseHistoryList.addAll(purchaseHistoryItemList);
        mAdapter.notifyDataSetChanged();
        setSettingsEnabled(true);
        setCenterLoading(false);
        setCardLoading(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the loader when the fragment goes away, after the superclass teardown.
        mManager.cancel();
    }

    // 他クラスから利用するアクセサ
    public static ProgressBar getCardLoading(PurchaseHistoryFragment fragment) {
        return fragment.mCardLoading;
    }

    public static ProgressBar getLoading(PurchaseHistoryFragment fragment) {
        return fragment.mLoading;
    }

    public static PurchaseHistoryLoader getManager(PurchaseHistoryFragment fragment) {
        return fragment.mManager;
    }

    public static RecyclerView getRecyclerView(PurchaseHistoryFragment fragment) {
        return fragment.mRvPurchaseHistory;
    }

    /**
     * Fetches with the current year and sort, which pages on from the loader's item count when
     * neither has changed.
     */
    public static void loadPurchaseHistory(PurchaseHistoryFragment fragment) {
        fragment.getPurchaseHistory();
    }

    public static void showCardLoading(PurchaseHistoryFragment fragment) {
        fragment.setCardLoading(true);
    }

    /**
     * RecyclerViewのScrollListener、一定条件でページングを行う
     */
    private final RecyclerView.OnScrollListener onScrollListener = new ScrollListenerAdapter(4, this);
}
