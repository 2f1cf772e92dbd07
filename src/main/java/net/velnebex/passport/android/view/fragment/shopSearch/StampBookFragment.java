/*
 * Shows the user's stamp book as two-column grids, one for check-ins and one for prefectures, with
 * a toggle choosing which grid is visible. onCreate builds the two loaders, onCreateView binds the
 * views and shows the loading spinner, and onViewCreated starts the check-in load, so the loaders
 * exist before any request. Results arrive in callback objects built with this fragment. These
 * read and change its lists, flags and counters through the static accessors at the end, and call
 * its private view methods through the callX wrappers. selectedSort decides which grid showStamp
 * reveals.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import scroll.ScrollListenerAdapter;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import adapter.StampAdapter;
import app.support2.AnalyticsTracker;
import app.dispatch.CheckinHistoryLoader;
import app.dispatch.CheckinManager;
import app.dispatch.LoadCallback;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.CheckinHistory;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;

public class StampBookFragment extends MujiBaseFragment {

    private TextView stampCount;
    private TextView stampDescription;
    private RecyclerView stampRecyclerCheckIn;
    private RecyclerView stampRecyclerPrefectures;
    private TextView stampEmptyMessage;

    private View mView;

    private StampAdapter checkInAdapter;

    private SwipeRefreshLayout checkInSwipeRefresh;

    /**
     * Starts as CheckIn, so the check-in grid is the first one shown. The only writer is
     * setSelectedSort.
     */
    private SortType selectedSort = SortType.CheckIn;

    private ProgressBar apiLoading;

    private CheckinManager mCheckInManager;
    /**
     * Starts as an empty list rather than null, so the size checks in setDataToView and showStamp
     * work before any load.
     */
    private List<CheckinHistory> mCheckInList = new ArrayList<>();

    private CheckinHistoryLoader mPrefecturesManager;
    private List<CheckinHistory> mPrefecturesList = new ArrayList<>();

    /**
     * Both load flags are only stored here; they are read and written through the accessors below.
     */
    private boolean checkInApiFlg = false;

    private boolean prefecturesApiFlg = false;

    /**
     * count, listSize and checkInListSize are only stored by this class and are set through the
     * accessors below.
     */
    private int count;

    private int listSize;

    private int checkInListSize;

    /**
     * Attached only to the check-in grid, in initRecyclerView.
     */
    private RecyclerView.OnScrollListener onScrollListener = new ScrollListenerAdapter(9, this);

    /**
     * All four callback objects share one class, and the second constructor argument selects their
     * role. This one is set on the check-in manager in getStampData, the third on the prefectures
     * loader in onCreate, and the fourth on the swipe-refresh layout. The scroll handler is handed
     * out only through getCheckInListHandlerForScrolling.
     */
    private LoadCallback mCheckInListHandler = new StampBookCallback(this, 0);

    private LoadCallback mCheckInListHandlerForScrolling = new StampBookCallback(this, 1);

    private LoadCallback mPrefecturesHandler = new StampBookCallback(this, 2);

    /**
     * One listener serves both toggle labels set up in onCreateView.
     */
    private View.OnClickListener mOnClickListener = new CheckInToggleListener(this);

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new StampBookCallback(this, 3);

    /**
     * The callback is reassigned on every call because the manager is exposed through
     * getCheckInManager and its callback field can be changed from outside.
     */
    private void getStampData() {
        mCheckInManager.callback = mCheckInListHandler;
        mCheckInManager.load();
    }

    /**
     * Gives the grid two columns and a new StampAdapter over the given list. Only the check-in
     * grid keeps its adapter in checkInAdapter and gets the scroll listener. The prefectures
     * adapter is reachable only through the RecyclerView itself. notifyDataSetChanged then redraws
     * the grid.
     */
    private void initRecyclerView(RecyclerView recyclerView, List<CheckinHistory> list, SortType sortType) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        if (SortType.CheckIn.equals(sortType)) {
            checkInAdapter = new StampAdapter(getContext(), list, sortType);
            recyclerView.setAdapter(checkInAdapter);
            recyclerView.addOnScrollListener(onScrollListener);
        } else {
            recyclerView.setAdapter(new StampAdapter(getContext(), list, sortType));
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * An empty list leaves its grid as it was, with its earlier adapter or none, and showStamp
     * then shows the empty message instead.
     */
    private void setDataToView() {
        if (mCheckInList.size() != 0) {
            initRecyclerView(stampRecyclerCheckIn, mCheckInList, SortType.CheckIn);
        }
        if (mPrefecturesList.size() != 0) {
            initRecyclerView(stampRecyclerPrefectures, mPrefecturesList, SortType.Prefectures);
        }
    }

    /**
     * stampCountText is an int count formatted into both the label and its spoken description; for
     * example, 12 fills the placeholder of each string with 12. When isShow is false the count is
     * ignored and the label is hidden with GONE.
     */
    private void setStampCount(boolean isShow, int stampCountText) {
        if (isShow) {
            stampCount.setVisibility(View.VISIBLE);
            String stampCountTmpText =
                    getContext().getString(R.string.label_description_stamp_checkin_count, stampCountText);
            stampCount.setText(stampCountTmpText);
            stampCount.setContentDescription(getContext().getString(R.string.stamp_count_description, stampCountText));
        } else {
            stampCount.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both grids, the count and the description, and shows only the empty message. The
     * spinner and the refresh indicator are left unchanged.
     */
    private void showErrorViewWithResultCode() {
        stampCount.setVisibility(View.GONE);
        stampDescription.setVisibility(View.GONE);
        stampRecyclerCheckIn.setVisibility(View.GONE);
        stampRecyclerPrefectures.setVisibility(View.GONE);
        stampEmptyMessage.setVisibility(View.VISIBLE);
    }

    /**
     * In CheckIn mode the description is always shown. An empty list removes the check-in grid
     * with GONE and shows the empty message, while the other grid stays INVISIBLE and keeps its
     * layout space.
     */
    private void showStamp() {
        if (selectedSort.equals(SortType.CheckIn)) {
            stampDescription.setVisibility(View.VISIBLE);
            stampDescription.setText(getString(R.string.label_toolbar_stamp_top_check_in));
            stampDescription.setContentDescription(getString(R.string.description_toolbar_stamp_info_check_in));
            if (mCheckInList.size() != 0) {
                stampRecyclerCheckIn.setVisibility(View.VISIBLE);
                stampRecyclerPrefectures.setVisibility(View.INVISIBLE);
                stampEmptyMessage.setVisibility(View.INVISIBLE);
            } else {
                stampRecyclerCheckIn.setVisibility(View.GONE);
                stampRecyclerPrefectures.setVisibility(View.INVISIBLE);
                stampEmptyMessage.setVisibility(View.VISIBLE);
            }
        } else {
            // Because isShow is false the size is ignored, and the count is always hidden in
            // Prefectures mode.
            setStampCount(false, mPrefecturesList.size());
            if (mPrefecturesList.size() != 0) {
                stampRecyclerCheckIn.setVisibility(View.INVISIBLE);
                stampRecyclerPrefectures.setVisibility(View.VISIBLE);
                stampEmptyMessage.setVisibility(View.INVISIBLE);
                stampDescription.setText(getString(R.string.label_toolbar_stamp_top_prefectures));
                stampDescription.setContentDescription(getString(R.string.description_toolbar_stamp_info_prefectures));
                stampDescription.setVisibility(View.VISIBLE);
            } else {
                stampRecyclerCheckIn.setVisibility(View.INVISIBLE);
                stampRecyclerPrefectures.setVisibility(View.GONE);
                stampEmptyMessage.setVisibility(View.VISIBLE);
                // With no prefectures, the description is also cleared, including its spoken text,
                // and removed from the layout.
                stampDescription.setText("");
                stampDescription.setContentDescription("");
                stampDescription.setVisibility(View.GONE);
            }
        }
    }

    public enum SortType {
        CheckIn, Prefectures
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() serves as the context, which works here because onCreate runs after the
        // fragment is attached.
        mCheckInManager = new CheckinManager(getActivity());

        mPrefecturesManager = new CheckinHistoryLoader(getActivity());
        // The prefectures loader's callback is fixed once here, unlike the check-in manager's,
        // which getStampData sets again before every load.
        mPrefecturesManager.callback = mPrefecturesHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it; the fragment manager adds the returned view
        // to the container.
        mView = inflater.inflate(R.layout.fragment_stamp_book, container, false);

        TextView textView = mView.findViewById(R.id.button_stamp_toggle_check_in);
        // ORing in UNDERLINE_TEXT_FLAG keeps the label's existing paint flags and adds an
        // underline.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setText(getString(R.string.label_toolbar_stamp_check_in));
        textView.setOnClickListener(mOnClickListener);

        TextView prefectures = mView.findViewById(R.id.button_stamp_toggle_prefectures);
        prefectures.setPaintFlags(prefectures.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        prefectures.setText(getString(R.string.label_toolbar_stamp_prefectures));
        prefectures.setOnClickListener(mOnClickListener);

        stampCount = mView.findViewById(R.id.stamp_count);
        stampDescription = mView.findViewById(R.id.tv_stamp_description);
        checkInSwipeRefresh = mView.findViewById(R.id.refresh_stamp_book);
        stampRecyclerCheckIn = mView.findViewById(R.id.recycler_stamp_check_in);
        stampRecyclerPrefectures = mView.findViewById(R.id.recycler_stamp_prefectures);
        stampEmptyMessage = mView.findViewById(R.id.text_stamp_empty_message);
        apiLoading = mView.findViewById(R.id.loading_api);
        // The spinner starts visible, and this class never hides it. That is left to code holding
        // it through getApiLoading.
        apiLoading.setVisibility(View.VISIBLE);
        checkInSwipeRefresh.setOnRefreshListener(onRefreshListener);
        return mView;
    }

    @Override
    public void onResume() {
        // Records the page view on every resume, before super.onResume runs.
        AnalyticsTracker.create(getContext()).trackPage(getActivity(), getString(R.string.analytics_app_store_buy_top), new ContextData());
        super.onResume();
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public void updateActionBar() {
        // Header items are cleared first, so the title and the back button are the only ones left.
        clearHeaderItems();
        setMainTitle(getContext().getString(R.string.label_toolbar_stamp_top), getString(R.string.description_toolbar_stamp_top));
        setButtonBack();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starting the load here means the views bound in onCreateView are already set when any
        // result arrives and the view methods run.
        getStampData();
    }

    // Accessors used by the listener and callback classes of this screen.
    public static void callSetStampCount(StampBookFragment stampBookFragment, boolean isShow, int stampCountText) {
        stampBookFragment.setStampCount(isShow, stampCountText);
    }

    public static void callShowStamp(StampBookFragment stampBookFragment) {
        stampBookFragment.showStamp();
    }

    public static void callSetDataToView(StampBookFragment stampBookFragment) {
        stampBookFragment.setDataToView();
    }

    public static void callShowErrorViewWithResultCode(StampBookFragment stampBookFragment) {
        stampBookFragment.showErrorViewWithResultCode();
    }

    public static ProgressBar getApiLoading(StampBookFragment stampBookFragment) {
        return stampBookFragment.apiLoading;
    }

    /**
     * This is null until setDataToView first finds a non-empty check-in list.
     */
    public static StampAdapter getCheckInAdapter(StampBookFragment stampBookFragment) {
        return stampBookFragment.checkInAdapter;
    }

    public static boolean isCheckInApiFlg(StampBookFragment stampBookFragment) {
        return stampBookFragment.checkInApiFlg;
    }

    public static int getCheckInListSize(StampBookFragment stampBookFragment) {
        return stampBookFragment.checkInListSize;
    }

    public static SwipeRefreshLayout getCheckInSwipeRefresh(StampBookFragment stampBookFragment) {
        return stampBookFragment.checkInSwipeRefresh;
    }

    public static int getCount(StampBookFragment stampBookFragment) {
        return stampBookFragment.count;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up in the size checks of
     * setDataToView and showStamp.
     */
    public static List getCheckInList(StampBookFragment stampBookFragment) {
        return stampBookFragment.mCheckInList;
    }

    public static LoadCallback getCheckInListHandlerForScrolling(StampBookFragment stampBookFragment) {
        return stampBookFragment.mCheckInListHandlerForScrolling;
    }

    public static CheckinManager getCheckInManager(StampBookFragment stampBookFragment) {
        return stampBookFragment.mCheckInManager;
    }

    public static List getPrefecturesList(StampBookFragment stampBookFragment) {
        return stampBookFragment.mPrefecturesList;
    }

    public static CheckinHistoryLoader getPrefecturesManager(StampBookFragment stampBookFragment) {
        return stampBookFragment.mPrefecturesManager;
    }

    /**
     * This is null until onCreateView has run.
     */
    public static View getRootView(StampBookFragment stampBookFragment) {
        return stampBookFragment.mView;
    }

    public static boolean isPrefecturesApiFlg(StampBookFragment stampBookFragment) {
        return stampBookFragment.prefecturesApiFlg;
    }

    public static SortType getSelectedSort(StampBookFragment stampBookFragment) {
        return stampBookFragment.selectedSort;
    }

    public static void setCheckInApiFlg(StampBookFragment stampBookFragment, boolean checkInApiFlg) {
        stampBookFragment.checkInApiFlg = checkInApiFlg;
    }

    public static void setCheckInListSize(StampBookFragment stampBookFragment, int checkInListSize) {
        stampBookFragment.checkInListSize = checkInListSize;
    }

    public static void setCount(StampBookFragment stampBookFragment, int count) {
        stampBookFragment.count = count;
    }

    public static void setListSize(StampBookFragment stampBookFragment, int listSize) {
        stampBookFragment.listSize = listSize;
    }

    /**
     * Replaces the field itself, so the next setDataToView or showStamp call sees the new list.
     */
    public static void setCheckInList(StampBookFragment stampBookFragment, ArrayList checkInList) {
        stampBookFragment.mCheckInList = checkInList;
    }

    public static void setPrefecturesApiFlg(StampBookFragment stampBookFragment, boolean prefecturesApiFlg) {
        stampBookFragment.prefecturesApiFlg = prefecturesApiFlg;
    }

    /**
     * Changes only the field; the views change when showStamp next runs.
     */
    public static void setSelectedSort(StampBookFragment stampBookFragment, SortType sortType) {
        stampBookFragment.selectedSort = sortType;
    }
}
