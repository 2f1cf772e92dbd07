/*
 * Receives the results of the stamp book's list loads and applies them to the fragment. The mode
 * chosen at construction selects the request: 0 is the first check-in page, 1 is a further
 * check-in page, and any other value is the prefectures list. Cancel and loaded events are handled
 * alike, as failures. For 0 and the other mode they hide the loading view, clear that list's API
 * flag and show the error view and dialog, while 1 only shows the dialog so pages already on
 * screen stay. A success stores the loaded items on the fragment; the first check-in page and the
 * prefectures list are then bound and shown, while a further page only notifies the adapter of the
 * inserted rows.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import recycler.BaseRecyclerAdapter;

import android.view.View;

import java.util.ArrayList;

import app.dispatch.LoadCallback;
import app.dispatch.ServerListLoader;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.CheckinHistory;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class StampBookCallback implements LoadCallback, SwipeRefreshLayout.OnRefreshListener {
    public final int mode;
    public final StampBookFragment fragment;

    public StampBookCallback(final StampBookFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // A pull to refresh only stops the check-in spinner; no reload is started.
        StampBookFragment.getCheckInSwipeRefresh(this.fragment).setRefreshing(false);
    }

    @Override
    public void onCancel() {
        switch (this.mode) {
            case 0: {
                AppUtils.logCaller();
                StampBookFragment.getApiLoading(this.fragment).setVisibility(View.GONE);
                StampBookFragment.setCheckInApiFlg(this.fragment, false);
                StampBookFragment.callShowErrorViewWithResultCode(this.fragment);
                this.fragment.showErrorDialog(this.fragment.getString(R.string.error_dialog_message));
                break;
            }
            case 1: {
                AppUtils.logCaller();
                this.fragment.showErrorDialog(this.fragment.getString(R.string.error_dialog_message));
                break;
            }
            default: {
                AppUtils.logCaller();
                StampBookFragment.getApiLoading(this.fragment).setVisibility(View.GONE);
                StampBookFragment.setPrefecturesApiFlg(this.fragment, false);
                StampBookFragment.callShowErrorViewWithResultCode(this.fragment);
                this.fragment.showErrorDialog(this.fragment.getString(R.string.error_dialog_message));
                break;
            }
        }
    }

    @Override
    public void onLoaded(ServerListLoader serverListLoader) {
        // Handled exactly like onCancel, mode by mode, with each mode taking its failure path.
        switch (this.mode) {
            case 0: {
                AppUtils.logCaller();
                StampBookFragment.getApiLoading(this.fragment).setVisibility(View.GONE);
                StampBookFragment.setCheckInApiFlg(this.fragment, false);
                StampBookFragment.callShowErrorViewWithResultCode(this.fragment);
                this.fragment.showErrorDialog(this.fragment.getString(R.string.error_dialog_message));
                break;
            }
            case 1: {
                AppUtils.logCaller();
                this.fragment.showErrorDialog(this.fragment.getString(R.string.error_dialog_message));
                break;
            }
            default: {
                AppUtils.logCaller();
                StampBookFragment.getApiLoading(this.fragment).setVisibility(View.GONE);
                StampBookFragment.setPrefecturesApiFlg(this.fragment, false);
                StampBookFragment.callShowErrorViewWithResultCode(this.fragment);
                this.fragment.showErrorDialog(this.fragment.getString(R.string.error_dialog_message));
                break;
            }
        }
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        switch (this.mode) {
            case 0: {
                AppUtils.logCaller();
                StampBookFragment.getApiLoading(this.fragment).setVisibility(View.GONE);
                // The count is reset first, so a response without "count" leaves it at zero.
                StampBookFragment.setCount(this.fragment, 0);
                if (jSONObject.has("count")) {
                    try {
                        StampBookFragment.setCount(this.fragment, jSONObject.getInt("count"));
                    } catch (JSONException e) {
                        AppUtils.logException(e);
                        StampBookFragment.callShowErrorViewWithResultCode(this.fragment);
                        return;
                    }
                }
                // Marks the check-in list as loaded, so the toggle listener shows it next time
                // without a request.
                StampBookFragment.setCheckInApiFlg(this.fragment, true);
                StampBookFragment.callSetStampCount(this.fragment, true, StampBookFragment.getCount(this.fragment));
                StampBookFragment.getCheckInManager(this.fragment).scrollHandler = StampBookFragment.getCheckInListHandlerForScrolling(this.fragment);
                StampBookFragment.setCheckInList(this.fragment, StampBookFragment.getCheckInManager(this.fragment).loadItems());
                // This size is the baseline that mode 1 uses to find which rows a later page
                // added.
                StampBookFragment.setCheckInListSize(this.fragment, StampBookFragment.getCheckInList(this.fragment).size());
                StampBookFragment.callSetDataToView(this.fragment);
                StampBookFragment.callShowStamp(this.fragment);
                break;
            }
            case 1: {
                AppUtils.logCaller();
                StampBookFragment.setCheckInList(this.fragment, StampBookFragment.getCheckInManager(this.fragment).loadItems());
                BaseRecyclerAdapter checkInAdapter = StampBookFragment.getCheckInAdapter(this.fragment);
                int checkInListSize = StampBookFragment.getCheckInListSize(this.fragment);
                // The loader's list holds every page loaded so far and is the adapter's list too, so
                // the rows past the previous size are the new ones, e.g. 20 shown and 30 loaded
                // inserts rows 20 to 29.
                checkInAdapter.notifyItemRangeInserted(checkInListSize, StampBookFragment.getCheckInList(this.fragment).size() - checkInListSize);
                // Moves the baseline to the new end, so the next page is counted from here.
                StampBookFragment.setCheckInListSize(this.fragment, StampBookFragment.getCheckInList(this.fragment).size());
                break;
            }
            default: {
                AppUtils.logCaller();
                StampBookFragment.getApiLoading(this.fragment).setVisibility(View.GONE);
                // Set before the list is built, so a later toggle shows the prefectures list
                // without loading it again.
                StampBookFragment.setPrefecturesApiFlg(this.fragment, true);
                ArrayList<CheckinHistory> arrayList = new ArrayList();
                ArrayList<CheckinHistory> arrayList2 = new ArrayList();
                // Three-character codes come first, padded to an even count; two-character codes follow.
                for (CheckinHistory checkinHistory : (ArrayList<CheckinHistory>) StampBookFragment.getPrefecturesManager(this.fragment).loadItems()) {
                    // Entries whose code has neither three nor two characters are left out.
                    if (checkinHistory.getCountryPrefCd().length() == 3) {
                        arrayList.add(checkinHistory);
                    } else if (checkinHistory.getCountryPrefCd().length() == 2) {
                        arrayList2.add(checkinHistory);
                    }
                }
                for (CheckinHistory add : arrayList) {
                    // Three-character entries are appended to the fragment's prefectures list
                    // first, in loader order.
                    StampBookFragment.getPrefecturesList(this.fragment).add(add);
                }
                // An odd count gets one empty CheckinHistory, so five entries become six.
                if (arrayList.size() % 2 == 1) {
                    StampBookFragment.getPrefecturesList(this.fragment).add(new CheckinHistory());
                }
                // Records where the two-character entries begin, padding included: an empty list
                // plus five three-character entries and the padding gives 6, the index where the
                // two-character entries start.
                StampBookFragment.setListSize(this.fragment, StampBookFragment.getPrefecturesList(this.fragment).size());
                for (CheckinHistory add2 : arrayList2) {
                    StampBookFragment.getPrefecturesList(this.fragment).add(add2);
                }
                // Binds the finished list and then shows the stamp view.
                StampBookFragment.callSetDataToView(this.fragment);
                StampBookFragment.callShowStamp(this.fragment);
                break;
            }
        }
    }
}
