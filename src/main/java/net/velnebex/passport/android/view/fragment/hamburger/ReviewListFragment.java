/*
 * Review menu screen with four buttons that each open a list page under the passport base URL,
 * plus four counters for review comments, recommendations, followers and follows. onCreateView
 * wires the buttons through RouteClickListener instances built by mOnClickListener, each holding
 * its target URL. Every resume records an analytics page view and sends a count request whose
 * HamburgerCallback holds this fragment. Static getters expose the four counter TextViews to other
 * classes.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.dispatch.PlainRequest;
import app.listing.RouteClickListener;
import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import app.support2.AnalyticsTracker;

import providers.MultiPurposeHandler;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;

public class ReviewListFragment extends MujiBaseFragment {

    // カウント表示用
    private TextView reviewCommentCountTextView;
    private TextView recommendCountTextView;
    private TextView followerCountTextView;
    private TextView followCountTextView;

    // レビュー件数をAPIで取得
    private PlainRequest mUserReviewCountManager;

    @Override
    public androidx.lifecycle.viewmodel.CreationExtras getDefaultViewModelCreationExtras() {
        return androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE;
    }

    /**
     * Builds a new listener for each call, so every button gets its own instance carrying that
     * button's URL.
     */
    public View.OnClickListener mOnClickListener(String aUrl) {
        return new RouteClickListener(this, 7, aUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_review, container, false);

        // レビューコメント一覧
        Button aButton = rootView.findViewById(R.id.buttonReviewCommentList);
        // Each target is the base URL joined with a list path, with true as joinUrlPath's third
        // argument.
        aButton.setOnClickListener(mOnClickListener(CommonUtils.joinUrlPath(getContext().getString(R.string.passport_top_url), getContext().getString(R.string.review_comment_list_path), true)));

        // おすすめしたい商品一覧
        aButton = rootView.findViewById(R.id.buttonRecommendList);
        aButton.setOnClickListener(mOnClickListener(CommonUtils.joinUrlPath(getContext().getString(R.string.passport_top_url), getContext().getString(R.string.recommend_list_path), true)));

        // フォロワー一覧
        aButton = rootView.findViewById(R.id.buttonFollowerList);
        aButton.setOnClickListener(mOnClickListener(CommonUtils.joinUrlPath(getContext().getString(R.string.passport_top_url), getContext().getString(R.string.follower_list_path), true)));

        // フォロー一覧
        aButton = rootView.findViewById(R.id.buttonFollowList);
        aButton.setOnClickListener(mOnClickListener(CommonUtils.joinUrlPath(getContext().getString(R.string.passport_top_url), getContext().getString(R.string.follow_list_path), true)));

        // カウント表示用
        reviewCommentCountTextView = rootView.findViewById(R.id.reviewCommentCountTextView);
        recommendCountTextView = rootView.findViewById(R.id.recommendCountTextView);
        followerCountTextView = rootView.findViewById(R.id.followerCountTextView);
        followCountTextView = rootView.findViewById(R.id.followCountTextView);

        return rootView;
    }

    /**
     * Tracks the page and requests the counts on every resume, not only the first, so returning to
     * this screen sends the request again; the superclass call comes last.
     */
    @Override
    public void onResume() {
        // Adobe Analytics を設定
        AnalyticsTracker.create(getContext()).trackPage(getActivity(), getString(R.string.review_list_page_name), new ContextData());

        // レビュー件数をAPIで取得
        getUserReviewCount();

        super.onResume();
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
        setMainTitle(getString(R.string.title_hamburger_review));
        // 戻るを表示
        setButtonBack();
    }

    /**
     * カウントAPIのリクエスト.
     */
    private void getUserReviewCount() {
        // 通信準備
        mUserReviewCountManager = new PlainRequest(getContext());
        // リクエスト情報
        String url = CommonUtils.joinPath(
                getContext().getString(R.string.passport_top_url), // 共通のベースURL
                getContext().getString(R.string.fetch_user_review_count_path)); // API取得パス
        // The callback holds this fragment and is wrapped below in a ResponseCallback with code 29
        // for the request.
        HamburgerCallback callback = new HamburgerCallback(3, this);
        ResponseCallback params = MultiPurposeHandler.buildParams(getContext());
        // The country parameter is fixed to JPN for every request.
        params.putEntry("country", "JPN");
        // Each call creates and stores a new PlainRequest, so the field refers to the most recent
        // request.
        PlainRequest manager = mUserReviewCountManager;

        // 通信処理
        manager.sendRequest(
                url,
                new ResponseCallback(
                        29,
                        callback
                ),
                params,
                false);
    }

    // 他クラスから利用するアクセサ
    public static TextView getFollowCountTextView(ReviewListFragment fragment) {
        return fragment.followCountTextView;
    }

    public static TextView getFollowerCountTextView(ReviewListFragment fragment) {
        return fragment.followerCountTextView;
    }

    public static TextView getRecommendCountTextView(ReviewListFragment fragment) {
        return fragment.recommendCountTextView;
    }

    public static TextView getReviewCommentCountTextView(ReviewListFragment fragment) {
        return fragment.reviewCommentCountTextView;
    }
}
