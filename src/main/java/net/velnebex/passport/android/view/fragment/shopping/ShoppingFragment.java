/*
 * Builds the shopping top screen from two separately loaded data sets, page info and page history,
 * and shows or hides each section depending on whether its list has content. onResume creates new
 * loaders wired to ShoppingCallback response handlers. The public static bridge methods give
 * outside code access to the private data fields, the loaders and the display methods, so loaded
 * data can be stored and then redrawn through putShoppingInfoData or putPageHistoryData. Section
 * lists get fresh adapters that report clicks to shared listeners, and several lists get an
 * explicit height computed from item counts and dimension resources. The loading overlay raised in
 * onViewCreated is lowered once page info is applied, and checkApiError counts failures toward a
 * one-time error dialog.
 */
package net.velnebex.passport.android.view.fragment.shopping;

import app.listing.BannerPagerAdapter;
import app.listing.RouteClickListener;
import app.listing.FavoriteClickListener;
import app.listing.LayoutState;
import app.listing.ShopMenuAdapter;
import app.listing.ShoppingContentAdapter;
import app.listing.SubCategoryClickListener;

import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;

import app.support.CommonUtils;

import app.support2.AnalyticsTracker;
import listeners.CartListener;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import webview.PageTypeResolver;

import app.dispatch.LoadCallback;
import app.dispatch.ResponseHandler;
import app.dispatch.PageHistoryLoader;

import model.PageType;

import app.loaders.ShoppingPageInfoLoader;

import providers.MultiPurposeHandler;

import java.util.ArrayList;
import java.util.HashMap;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.InputChangeWatcher;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;
import net.velnebex.passport.android.model.shopping.Categories;
import net.velnebex.passport.android.model.shopping.PageHistory;
import net.velnebex.passport.android.model.shopping.ShoppingPageInfo;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.helper.CustomNavHostFragment;

import org.json.JSONObject;

/**
 * Shopping top screen. Each resume it loads the page info and the page history, then shows or
 * hides every section depending on whether its list is present. As a cart listener (CartListener) it is added
 * to MujiApplication.cartListeners in onCreate and refreshes the cart badge when notified.
 */
public class ShoppingFragment extends MujiBaseFragment implements CartListener {

    /**
     * Number of API failures at which checkApiError shows the error dialog. The comparison is ==,
     * so the dialog appears once, on the second failure, and not again on a third.
     */
    private final int API_ERROR_COUNT = 2;
    /**
     * Counts the failures reported through checkApiError. It is set back to 0 near the end of
     * onResume, after both requests have been started.
     */
    private int apiErrorCount = 0;

    /**
     * The inflated root is kept so that checkApiError can look up the refresh layout long after
     * onCreateView has returned.
     */
    private View mView;
    private ScrollView scrollView;
    private RecyclerView maintenanceRecycler;
    private ViewPager featureArea;
    private LinearLayout featureAreaIndicator;
    private RecyclerView freeAreaFirstRecycler;
    private TextView shoppingNewItemLabel;
    private AppCompatButton newItemButton;
    private RecyclerView newItemAreaRecycler;
    private RecyclerView menuAreaRecycler;
    private TextView categoryLabel;
    private RecyclerView categoryRecycler;
    private RecyclerView freeAreaSecondRecycler;
    private TextView shoppingRecentlyViewedItemLabel;
    private RecyclerView recentlyViewedItemAreaRecycler;
    private RecyclerView freeAreaThirdRecycler;

    /**
     * Holds the latest page info. It is written through the static setter and read by every put
     * method; null hides all sections that come from the info response.
     */
    private ShoppingPageInfo shoppingPageInfo;
    /**
     * Holds the latest history, written by setPageHistory. A null value or an empty history list
     * hides the recently viewed section.
     */
    private PageHistory pageHistory;

    /**
     * Both loaders are replaced with new instances on each onResume, and the static getters hand
     * out whichever instance is current.
     */
    private ShoppingPageInfoLoader shoppingPageInfoManager;
    private PageHistoryLoader pageHistoryManager;

    private SubCategoryClickListener shoppingSubCategoryClickListener;
    private FavoriteClickListener shoppingOpenWebViewListener;
    /**
     * Holds the page-change listener currently attached to featureArea, so the next
     * putFeatureAreaData can remove it before adding a new one.
     */
    private LayoutState featureAreaPageListener;

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * onViewCreated attaches it to newItemButton.
     */
    private View.OnClickListener mOnClickListener = new AuthenticationSettingAppealClickListener(26, this);

    /**
     * Both listeners are ShoppingCallback instances bound to this fragment and told apart by the
     * integer argument. The response handlers declared further down use the same class with 0 and
     * 1, and because field initializers run first, all four exist before any lifecycle callback.
     */
    public ShoppingFragment() {
        shoppingSubCategoryClickListener = new ShoppingCallback(this, 2);

        shoppingOpenWebViewListener = new ShoppingCallback(this, 3);
    }

    /**
     * Resolves which kind of page the url points to, then navigates the NavController of the host
     * fragment R.id.hostFragment to the matching destination, with the url passed as web_view_url.
     */
    private void navigateWebView(String url) {
        CustomNavHostFragment navHostFragment = (CustomNavHostFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.hostFragment);
        NavController navController = navHostFragment.getNavController();

        // URLの種別を判定
        int pageType = PageTypeResolver.resolve(getContext(), url);

        // Activityのヘッダーボタンのリスナー
        MainActivity activity = (MainActivity) getActivity();
        // Each routed url rebinds the activity's back and close header buttons, replacing any
        // listener set on them before. Each button gets an InputChangeWatcher on the activity with
        // its own integer.
        activity.findViewById(R.id.header_button_back).setOnClickListener(new InputChangeWatcher(activity, 4));
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.findViewById(R.id.header_global_close).setOnClickListener(new InputChangeWatcher(mainActivity, 5));

        // The resolved type picks the destination: ProductDetail, ProductList, OtherDetail,
        // OtherList, or a fallback. Only the OtherDetail branch passes the url through an action
        // object instead of a Bundle.
        if (PageType.ProductDetail.getType() == pageType) {
            // 商品詳細
            HashMap<String, Object> arguments = new HashMap<>();
            // The exception is thrown before any navigation happens. PageTypeResolver.resolve has
            // already received the url by this point, so a null url reaches that call first.
            if (url == null) {
                throw new IllegalArgumentException("Argument \"web_view_url\" is marked as non-null but was passed a null value.");
            }
            arguments.put("web_view_url", url);
            // share_title is stored as a null value, so containsKey still reports it and the
            // Bundle gets an explicit null string under that key.
            arguments.put("share_title", null);
            Bundle bundle = new Bundle();
            // Both keys were put just above, so these containsKey checks always pass and the
            // Bundle always carries web_view_url.
            if (arguments.containsKey("web_view_url")) {
                bundle.putString("web_view_url", (String) arguments.get("web_view_url"));
            }
            if (arguments.containsKey("share_title")) {
                bundle.putString("share_title", (String) arguments.get("share_title"));
            }
            // Navigates by raw destination id with the Bundle and no NavOptions. The list branches
            // below follow the same pattern with their own ids.
            navController.navigate(2131296360, bundle, null);
        } else if (PageType.ProductList.getType() == pageType) {
            // 商品一覧
            HashMap<String, Object> arguments = new HashMap<>();
            if (url == null) {
                throw new IllegalArgumentException("Argument \"web_view_url\" is marked as non-null but was passed a null value.");
            }
            arguments.put("web_view_url", url);
            Bundle bundle = new Bundle();
            if (arguments.containsKey("web_view_url")) {
                bundle.putString("web_view_url", (String) arguments.get("web_view_url"));
            }
            navController.navigate(2131296361, bundle, null);
        } else if (PageType.OtherDetail.getType() == pageType) {
            // 詳細
            navController.navigate(new ActionShoppingFragmentToOtherDetailWebView(url, url));
        } else if (PageType.OtherList.getType() == pageType) {
            // 一覧
            HashMap<String, Object> arguments = new HashMap<>();
            if (url == null) {
                throw new IllegalArgumentException("Argument \"web_view_url\" is marked as non-null but was passed a null value.");
            }
            arguments.put("web_view_url", url);
            Bundle bundle = new Bundle();
            if (arguments.containsKey("web_view_url")) {
                bundle.putString("web_view_url", (String) arguments.get("web_view_url"));
            }
            // OtherList and the final fallback pass the same destination id, so a url of
            // unrecognized type opens the same screen as a list page.
            navController.navigate(2131296359, bundle, null);
        } else {
            // その他
            HashMap<String, Object> arguments = new HashMap<>();
            if (url == null) {
                throw new IllegalArgumentException("Argument \"web_view_url\" is marked as non-null but was passed a null value.");
            }
            arguments.put("web_view_url", url);
            Bundle bundle = new Bundle();
            if (arguments.containsKey("web_view_url")) {
                bundle.putString("web_view_url", (String) arguments.get("web_view_url"));
            }
            navController.navigate(2131296359, bundle, null);
        }
    }

    /**
     * hasCart is never read. Every notification simply redraws the badge through updateCartBadge.
     */
    @Override
    public void notifyHasCart(boolean hasCart) {
        updateCartBadge();
    }

    /**
     * The fragment stays registered for its whole lifetime, from here until the matching removal
     * in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // カートのバッジリスナーを設定
        MujiApplication.cartListeners.add(this);
    }

    @Override
    public void onDestroy() {
        // Removing the fragment before super.onDestroy means the application-wide list no longer
        // references it. Without this, the list would keep notifying a destroyed fragment.
        MujiApplication.cartListeners.remove(this);
        super.onDestroy();
    }

    /**
     * Only inflates the layout and caches its views. Listeners are attached in onViewCreated, and
     * content is filled only when data arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(2131492998, container, false);

        // Viewを取得
        scrollView = mView.findViewById(R.id.scroll_view);
        // Every put method and resize method reads these fields, so they must be assigned before
        // any loaded data is displayed.
        maintenanceRecycler = mView.findViewById(R.id.list_shopping_maintenance);
        featureArea = mView.findViewById(R.id.shopping_feature_area);
        featureAreaIndicator = mView.findViewById(R.id.shopping_feature_area_indicator);
        freeAreaFirstRecycler = mView.findViewById(R.id.list_shopping_free_area1);
        shoppingNewItemLabel = mView.findViewById(R.id.text_shopping_new_item_label);
        newItemButton = mView.findViewById(R.id.button_shopping_items_how_to_use);
        newItemAreaRecycler = mView.findViewById(R.id.list_shopping_new_items);
        menuAreaRecycler = mView.findViewById(R.id.list_shopping_menus);
        categoryLabel = mView.findViewById(R.id.text_shopping_category_label);
        categoryRecycler = mView.findViewById(R.id.list_shopping_category);
        freeAreaSecondRecycler = mView.findViewById(R.id.list_shopping_free_area2);
        shoppingRecentlyViewedItemLabel = mView.findViewById(R.id.text_shopping_recently_viewed_item_label);
        recentlyViewedItemAreaRecycler = mView.findViewById(R.id.recycler_shopping_recently_viewed_items);
        freeAreaThirdRecycler = mView.findViewById(R.id.list_shopping_free_area3);

        return mView;
    }

    @Override
    public void onMainTabChanged() {}

    /**
     * Shows the activity overlay, which stays up until putShoppingInfoData hides it. The search
     * button navigates through MainActivity.navController.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // オーバーレイを表示
        ((MainActivity) getActivity()).setOverlayVisible(true);

        // 使い方ボタン
        newItemButton.setOnClickListener(mOnClickListener);
        // The search entry opens product search in the main nav host.
        view.findViewById(R.id.button_shopping_search).setOnClickListener(v -> ((MainActivity) getActivity()).navController.navigate(R.id.search_fragment));
    }

    /**
     * Runs on every return to the screen. It reports the page view, replaces both loaders with new
     * ones, starts both loads, and calls the parent onResume last.
     */
    @Override
    public void onResume() {
        // 解析コード送信
        AnalyticsTracker.create(getContext()).trackPage(getActivity(), getString(2131821434), new ContextData());

        // 商品情報取得
        Context context = getContext();
        // The loader receives the context both through its constructor and by direct field
        // assignment. It is then stored so that getShoppingPageInfoManager returns this instance.
        ShoppingPageInfoLoader shoppingPageInfoLoader = new ShoppingPageInfoLoader(context);
        shoppingPageInfoLoader.context = context;
        shoppingPageInfoManager = shoppingPageInfoLoader;
        ResponseHandler shoppingInfoHandler = mShoppingInfoHandler;
        // The request url is made by joining two string resources with CommonUtils.joinPath.
        String url = CommonUtils.joinPath(context.getString(2131821772), context.getString(2131820932));
        MultiPurposeHandler.create(context);
        // request returns a JSONObject. When that object is non-null and the handler exists, the
        // handler's onSuccess is invoked with it right below.
        JSONObject response = shoppingPageInfoLoader.request(url, shoppingInfoHandler, MultiPurposeHandler.buildParamsWithBarcode(), true);
        // 取得済みのレスポンスがあれば即時反映
        if (response != null && shoppingInfoHandler != null) {
            shoppingInfoHandler.onSuccess(response);
        }

        // 閲覧履歴情報取得
        pageHistoryManager = new PageHistoryLoader(getContext());
        // The callback is assigned before load() so that any result of this load is delivered to
        // mPageHistoryHandler.
        pageHistoryManager.callback = mPageHistoryHandler;
        pageHistoryManager.load();

        // API通信エラーのカウントを初期化
        apiErrorCount = 0;

        super.onResume();
    }

    /**
     * Rebuilds the header from scratch: clearHeaderItems runs first so items from another screen
     * do not remain, then come the hamburger menu, a title made of two string resources, and the
     * cart button.
     */
    @Override
    public void updateActionBar() {
        // アクションバーを再構築
        clearHeaderItems();
        setHamburgerMenu();
        setMainTitle(getString(2131821516), getString(2131820732));
        // The cart button with its badge; its click opens the cart.
        getActivity().findViewById(R.id.header_global_cart).setVisibility(View.VISIBLE);
        // The badge is refreshed every time the header is rebuilt, as well as on each cart
        // notification.
        updateCartBadge();
    }

    /**
     * 商品情報取得レスポンスハンドラ
     */
    ResponseHandler mShoppingInfoHandler = new ShoppingCallback(this, 0);

    /**
     * 閲覧履歴取得レスポンスハンドラ
     */
    LoadCallback mPageHistoryHandler = new ShoppingCallback(this, 1);

    /**
     * API通信エラー時に、カウントチェック関数（指定回数呼ばれたらエラー表示）
     *
     * @private
     */
    private void checkApiError() {
        // カウント＋１
        apiErrorCount++;

        // カウントチェック
        if (apiErrorCount == API_ERROR_COUNT) {
            // エラーレスポンス
            showErrorDialog(getString(2131820903));
            // The refresh layout is hidden only when the threshold is reached, at the same moment
            // the error dialog is shown.
            mView.findViewById(R.id.refresh_view_layout).setVisibility(View.GONE);
        }
    }

    /**
     * 閲覧履歴表示
     *
     * @private
     */
    private void putPageHistoryData() {
        // Both a null history and an empty history list hide the label and the list together, so a
        // heading never appears over an empty row.
        if (pageHistory == null) {
            // nullの場合非表示
            shoppingRecentlyViewedItemLabel.setVisibility(View.GONE);
            recentlyViewedItemAreaRecycler.setVisibility(View.GONE);
            return;
        } else {
            // getHistories is used without a null check, so a non-null PageHistory must return a
            // list here.
            if (pageHistory.getHistories().size() == 0) {
                // データなしの場合非表示
                shoppingRecentlyViewedItemLabel.setVisibility(View.GONE);
                recentlyViewedItemAreaRecycler.setVisibility(View.GONE);
            } else {
                // あり
                shoppingRecentlyViewedItemLabel.setVisibility(View.VISIBLE);
                recentlyViewedItemAreaRecycler.setVisibility(View.VISIBLE);

                // A fixed size and disabled nested scrolling keep the list out of nested scrolling
                // with the surrounding ScrollView. The same setup is repeated for every section
                // list.
                recentlyViewedItemAreaRecycler.setHasFixedSize(true);
                recentlyViewedItemAreaRecycler.setNestedScrollingEnabled(false);
                recentlyViewedItemAreaRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

                // A new adapter is built on every call instead of updating the old one. The
                // integer argument sets this list's adapter apart from the maintenance (1), menu
                // (2) and new-item (3) adapters.
                ShoppingContentAdapter recentlyViewedItemAdapter = new ShoppingContentAdapter(4);
                recentlyViewedItemAdapter.items = pageHistory.getHistories();
                recentlyViewedItemAdapter.context = getContext();
                recentlyViewedItemAdapter.listener = shoppingOpenWebViewListener;
                recentlyViewedItemAreaRecycler.setAdapter(recentlyViewedItemAdapter);
                recentlyViewedItemAreaRecycler.getAdapter().notifyDataSetChanged();
                // This horizontal layout manager replaces the vertical one set above, so the
                // history row scrolls sideways. The new-item list ends the same way.
                recentlyViewedItemAreaRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }
        }
    }

    /**
     * 商品情報データを設定する
     */
    private void putShoppingInfoData() {
        // When page info exists, sections are filled in a fixed order, from maintenance first to
        // categories last, and each put method applies its own null-or-empty check. Both branches
        // then scroll to the top and clear the overlay shown in onViewCreated.
        if (shoppingPageInfo != null) {
            // メンテナンス表示
            putMaintenanceData();

            // 上段フリースペース表示
            putFeatureAreaData();

            // 新着商品表示
            putNewItemListData();

            // フリーエリア表示１
            putFreeAreaFirstData();

            // メニュー表示
            putMenuAreaData();

            // 下段フリースペース表示
            putFreeAreaSecondData();

            // フリーエリア表示３
            putFreeAreaThirdData();

            // カテゴリ表示
            putCategoryData();
        } else {
            // すべて非表示
            categoryLabel.setVisibility(View.GONE);
            // With no page info, every section from the info response is hidden. The recently
            // viewed section keeps whatever state putPageHistoryData gave it.
            categoryRecycler.setVisibility(View.GONE);
            maintenanceRecycler.setVisibility(View.GONE);
            featureArea.setVisibility(View.GONE);
            freeAreaFirstRecycler.setVisibility(View.GONE);
            menuAreaRecycler.setVisibility(View.GONE);
            freeAreaSecondRecycler.setVisibility(View.GONE);
            freeAreaThirdRecycler.setVisibility(View.GONE);
            shoppingNewItemLabel.setVisibility(View.GONE);
            newItemButton.setVisibility(View.GONE);
            newItemAreaRecycler.setVisibility(View.GONE);
        }

        // スクロールコンポーネントを先頭へ移動
        scrollView.scrollTo(0, scrollView.getTop());

        // オーバーレイを非表示
        ((MainActivity) getActivity()).setOverlayVisible(false);
    }

    /**
     * ウェブビューを開く
     *
     * @param url ウェブページのURL
     * @private
     */
    private void showWebView(String url) {
        // インテントを作成してWebViewActivityを開く
        Intent intent = WebViewActivity.createIntent(getContext(), url, null, null);
        // Opens the url in a separate WebViewActivity, unlike navigateWebView, which stays inside
        // the nav graph. The two nulls fill the remaining createIntent arguments.
        getContext().startActivity(intent);
    }

    /**
     * Gives other classes the private listener that every content adapter here reports item clicks
     * to.
     */
    public static FavoriteClickListener getShoppingCallback(ShoppingFragment fragment) {
        return fragment.shoppingOpenWebViewListener;
    }

    /**
     * Bridge to the private showWebView, so an outside caller can open a url in WebViewActivity.
     */
    public static void openShoppingUrl(ShoppingFragment fragment, String url) {
        fragment.showWebView(url);
    }

    /*
     * Static bridges for ShoppingCallback, which fills in the loaded data.
     */
    public static PageHistoryLoader getPageHistoryManager(ShoppingFragment fragment) {
        // Each bridge is static and takes the fragment explicitly. Setting data does not redraw
        // anything, so setPageHistory must be followed by runPutPageHistoryData, and
        // setShoppingPageInfo by runPutShoppingInfoData.
        return fragment.pageHistoryManager;
    }

    public static void setPageHistory(ShoppingFragment fragment, PageHistory pageHistory) {
        fragment.pageHistory = pageHistory;
    }

    public static void runPutPageHistoryData(ShoppingFragment fragment) {
        fragment.putPageHistoryData();
    }

    public static void runCheckApiError(ShoppingFragment fragment) {
        // Each call adds one to the failure count. The dialog appears only on the call that makes
        // the count equal API_ERROR_COUNT.
        fragment.checkApiError();
    }

    public static ShoppingPageInfoLoader getShoppingPageInfoManager(ShoppingFragment fragment) {
        return fragment.shoppingPageInfoManager;
    }

    public static void setShoppingPageInfo(ShoppingFragment fragment, ShoppingPageInfo shoppingPageInfo) {
        fragment.shoppingPageInfo = shoppingPageInfo;
    }

    public static ShoppingPageInfo getShoppingPageInfo(ShoppingFragment fragment) {
        return fragment.shoppingPageInfo;
    }

    public static void runPutShoppingInfoData(ShoppingFragment fragment) {
        // Touches every cached view and casts the activity, so it needs onCreateView to have run
        // and the fragment to be attached to a MainActivity.
        fragment.putShoppingInfoData();
    }

    private View.OnClickListener webViewOnClickListener(String url) {
        // Builds a RouteClickListener bound to this fragment and the given url, with 9 as its
        // integer argument.
        return new RouteClickListener(this, 9, url);
    }

    /**
     * メンテナンス表示
     *
     * @private
     */
    private void putMaintenanceData() {
        // A null list and an empty list are treated the same way: the section is hidden.
        if (shoppingPageInfo.getMaintenances() != null && shoppingPageInfo.getMaintenances().size() != 0) {
            maintenanceRecycler.setVisibility(View.VISIBLE);

            // レイアウトに最適化
            maintenanceRecycler.setHasFixedSize(true);
            maintenanceRecycler.setNestedScrollingEnabled(false);

            // アダプターへリンク
            maintenanceRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

            // データをバインド
            ShoppingContentAdapter maintenanceAdapter = new ShoppingContentAdapter(1);
            // Adapter fields are assigned before setAdapter, so the first bind already sees the
            // context, the items and the click listener.
            maintenanceAdapter.context = getContext();
            maintenanceAdapter.items = shoppingPageInfo.getMaintenances();
            maintenanceAdapter.listener = shoppingOpenWebViewListener;
            maintenanceRecycler.setAdapter(maintenanceAdapter);

            // notifyDataSetChanged redraws the newly attached adapter in full. The other sections
            // repeat the same call.
            maintenanceRecycler.getAdapter().notifyDataSetChanged();
        } else {
            // 非表示
            maintenanceRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * 上段フリースペース表示
     *
     * @private
     */
    private void putFeatureAreaData() {
        // Shows a banner pager for the feature areas, builds one indicator dot per page, and
        // selects the first dot.
        if (shoppingPageInfo.getFeatureAreas() != null && shoppingPageInfo.getFeatureAreas().size() != 0) {
            // 表示
            featureArea.setVisibility(View.VISIBLE);

            // With a single banner the dots are still built below, but their container stays
            // hidden. Two or more banners show it.
            if (shoppingPageInfo.getFeatureAreas().size() > 1) {
                // 複数枚の場合
                featureAreaIndicator.setVisibility(View.VISIBLE);
            } else {
                featureAreaIndicator.setVisibility(View.GONE);
            }

            // アダプターへリンク
            Context context = getContext();
            BannerPagerAdapter adapter = new BannerPagerAdapter();
            adapter.context = context;
            // The inflater comes from the context's system service, so getContext must be non-null
            // here. This line runs before the explicit context check further down.
            adapter.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            adapter.items = shoppingPageInfo.getFeatureAreas();
            adapter.listener = shoppingOpenWebViewListener;
            // The adapter must be set before the indicator setup, which throws if featureArea has
            // no adapter.
            featureArea.setAdapter(adapter);

            // インジケーター設定
            Context indicatorContext = getContext();
            // The LayoutState acts as the pager's page-change listener. Its layout field holds the
            // dot container, offsetX the drawable resource id used for each dot, and offsetY the
            // page count.
            LayoutState boxLayoutState = new LayoutState();
            if (indicatorContext == null) {
                throw new IllegalArgumentException("context cannot be null");
            }
            if (featureAreaIndicator == null) {
                throw new IllegalArgumentException("containerView cannot be null");
            }
            if (featureArea == null) {
                throw new IllegalArgumentException("ViewPager cannot be null");
            }
            if (featureArea.getAdapter() == null) {
                throw new IllegalArgumentException("ViewPager does not have an adapter set on it.");
            }
            boxLayoutState.layout = featureAreaIndicator;
            boxLayoutState.offsetX = 2131231073;
            // For three banners offsetY is 3, so the loop below adds three dots.
            boxLayoutState.offsetY = shoppingPageInfo.getFeatureAreas().size();
            if (boxLayoutState.offsetY > 0) {
                // ページ切替を監視
                if (featureAreaPageListener != null) {
                    // A new LayoutState is made on every call, so without this removal each reload
                    // would stack another listener on the same pager.
                    featureArea.removeOnPageChangeListener(featureAreaPageListener);
                }
                featureAreaPageListener = boxLayoutState;
                featureArea.addOnPageChangeListener(boxLayoutState);

                // ページ数分のドットを作成
                Resources resources = indicatorContext.getResources();
                // Clears the dots from an earlier load, so the number of dots always matches the
                // current banner count.
                featureAreaIndicator.removeAllViews();
                for (int i = 0; i < boxLayoutState.offsetY; i++) {
                    View indicatorView = new View(indicatorContext);
                    // The cast applies to the product, so at 2.625 the dot is about 31 px.
                    int indicatorSize = (int) (resources.getDisplayMetrics().density * 12);
                    // The margin uses the same 12 dp factor, so at density 2.0 both the dot size
                    // and the margin are 24 px.
                    int indicatorMargin = (int) (resources.getDisplayMetrics().density * 12);
                    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
                    if (i == 0) {
                        // The first dot gets no left margin, so n dots have n-1 gaps. For 3 dots
                        // at density 2.0 the row is 3*24 + 2*24 = 120 px wide.
                        indicatorMargin = 0;
                    }
                    params.setMargins(indicatorMargin, 0, 0, 0);
                    indicatorView.setLayoutParams(params);
                    indicatorView.setBackgroundResource(boxLayoutState.offsetX);
                    // Only index 0 starts out selected.
                    indicatorView.setSelected(i == 0);
                    featureAreaIndicator.addView(indicatorView);
                }
            }

            // 先頭のドットを選択状態にする
            ViewGroup containerView = boxLayoutState.layout;
            // Resets the selection once more over the container's children, so only the first
            // child is marked selected.
            if (containerView != null) {
                for (int i = 0; i < containerView.getChildCount(); i++) {
                    containerView.getChildAt(i).setSelected(i == 0);
                }
            }
        } else {
            // 非表示
            featureArea.setVisibility(View.GONE);
            // When there are no feature areas, the pager and its dot row are hidden together.
            featureAreaIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * ショップフリースペース１表示
     *
     * @private
     */
    private void putFreeAreaFirstData() {
        // Follows the same null-or-empty rule as the other sections. The list's height is then set
        // explicitly from the item count.
        if (shoppingPageInfo.getFreeAreaFirst() != null && shoppingPageInfo.getFreeAreaFirst().size() != 0) {
            // データがある場合
            freeAreaFirstRecycler.setVisibility(View.VISIBLE);

            freeAreaFirstRecycler.setHasFixedSize(true);
            freeAreaFirstRecycler.setNestedScrollingEnabled(false);
            freeAreaFirstRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

            // Uses the three-argument constructor (context, items, listener) instead of the
            // integer-mode form used by the other lists.
            ShoppingContentAdapter freeAreaFirstAdapter = new ShoppingContentAdapter(getContext(), shoppingPageInfo.getFreeAreaFirst(), shoppingOpenWebViewListener);
            freeAreaFirstRecycler.setAdapter(freeAreaFirstAdapter);
            freeAreaFirstRecycler.getAdapter().notifyDataSetChanged();

            // ビュー高さを再計算
            resizeFreeAreaRecycler(freeAreaFirstRecycler, shoppingPageInfo.getFreeAreaFirst().size());
        } else {
            // 非表示
            freeAreaFirstRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * 下段フリースペース表示
     *
     * @private
     */
    private void putFreeAreaSecondData() {
        // Same steps as putFreeAreaFirstData, differing only in the list it reads and the
        // RecyclerView it fills.
        if (shoppingPageInfo.getFreeAreaSecond() != null && shoppingPageInfo.getFreeAreaSecond().size() != 0) {
            // データがある場合
            freeAreaSecondRecycler.setVisibility(View.VISIBLE);

            freeAreaSecondRecycler.setHasFixedSize(true);
            freeAreaSecondRecycler.setNestedScrollingEnabled(false);
            freeAreaSecondRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

            ShoppingContentAdapter freeAreaSecondAdapter = new ShoppingContentAdapter(getContext(), shoppingPageInfo.getFreeAreaSecond(), shoppingOpenWebViewListener);
            freeAreaSecondRecycler.setAdapter(freeAreaSecondAdapter);
            freeAreaSecondRecycler.getAdapter().notifyDataSetChanged();

            // ビュー高さを再計算
            resizeFreeAreaRecycler(freeAreaSecondRecycler, shoppingPageInfo.getFreeAreaSecond().size());
        } else {
            // 非表示
            freeAreaSecondRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * フリーエリア３表示
     *
     * @private
     */
    private void putFreeAreaThirdData() {
        // Same steps as the other free areas, applied to the third list and its RecyclerView.
        if (shoppingPageInfo.getFreeAreaThird() != null && shoppingPageInfo.getFreeAreaThird().size() != 0) {
            // データがある場合
            freeAreaThirdRecycler.setVisibility(View.VISIBLE);

            freeAreaThirdRecycler.setHasFixedSize(true);
            freeAreaThirdRecycler.setNestedScrollingEnabled(false);
            freeAreaThirdRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

            ShoppingContentAdapter freeAreaThirdAdapter = new ShoppingContentAdapter(getContext(), shoppingPageInfo.getFreeAreaThird(), shoppingOpenWebViewListener);
            freeAreaThirdRecycler.setAdapter(freeAreaThirdAdapter);
            freeAreaThirdRecycler.getAdapter().notifyDataSetChanged();

            // ビュー高さを再計算
            resizeFreeAreaRecycler(freeAreaThirdRecycler, shoppingPageInfo.getFreeAreaThird().size());
        } else {
            // 非表示
            freeAreaThirdRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * 新着アイテムエリア表示
     *
     * @private
     */
    private void putNewItemListData() {
        // The label, the how-to-use button and the list are shown or hidden together, so the
        // button only appears when there are new items.
        if (shoppingPageInfo.getNewItems() != null && shoppingPageInfo.getNewItems().size() != 0) {
            // データがある場合
            shoppingNewItemLabel.setVisibility(View.VISIBLE);
            newItemButton.setVisibility(View.VISIBLE);
            newItemAreaRecycler.setVisibility(View.VISIBLE);

            newItemAreaRecycler.setHasFixedSize(true);
            newItemAreaRecycler.setNestedScrollingEnabled(false);
            newItemAreaRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

            ShoppingContentAdapter newItemAdapter = new ShoppingContentAdapter(3);
            newItemAdapter.items = shoppingPageInfo.getNewItems();
            newItemAdapter.context = getContext();
            newItemAdapter.listener = shoppingOpenWebViewListener;
            newItemAreaRecycler.setAdapter(newItemAdapter);
            newItemAreaRecycler.getAdapter().notifyDataSetChanged();

            // 設定
            newItemAreaRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        } else {
            // 非表示
            shoppingNewItemLabel.setVisibility(View.GONE);
            newItemButton.setVisibility(View.GONE);
            newItemAreaRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * カテゴリエリア
     *
     * @private
     */
    private void putCategoryData() {
        // After binding, the height comes from resizeCategoryRecycler, which reads the same
        // category list this branch has just checked.
        if (shoppingPageInfo.getCategories() != null && shoppingPageInfo.getCategories().size() != 0) {
            // データがある場合
            categoryLabel.setVisibility(View.VISIBLE);
            categoryRecycler.setVisibility(View.VISIBLE);

            categoryRecycler.setHasFixedSize(true);
            categoryRecycler.setNestedScrollingEnabled(false);
            categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

            // categoryCallback receives the sub-category listener, and listener receives the
            // shared item-click listener.
            ShopMenuAdapter categoryAdapter = new ShopMenuAdapter(0);
            categoryAdapter.context = getContext();
            categoryAdapter.items = shoppingPageInfo.getCategories();
            categoryAdapter.categoryCallback = shoppingSubCategoryClickListener;
            categoryAdapter.listener = shoppingOpenWebViewListener;
            categoryRecycler.setAdapter(categoryAdapter);
            categoryRecycler.getAdapter().notifyDataSetChanged();

            // ビュー高さを再計算
            resizeCategoryRecycler();
        } else {
            // 非表示
            categoryLabel.setVisibility(View.GONE);
            categoryRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * メニューエリア表示
     *
     * @private
     */
    private void putMenuAreaData() {
        // Menu items are sized by resizeMenuAreaRecycler, whose per-item height adds a second
        // dimension to the free-area item height.
        if (shoppingPageInfo.getMenuAreas() != null && shoppingPageInfo.getMenuAreas().size() != 0) {
            // データがある場合
            menuAreaRecycler.setVisibility(View.VISIBLE);

            menuAreaRecycler.setHasFixedSize(true);
            menuAreaRecycler.setNestedScrollingEnabled(false);
            menuAreaRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

            ShoppingContentAdapter menuAreaAdapter = new ShoppingContentAdapter(2);
            menuAreaAdapter.context = getContext();
            menuAreaAdapter.items = shoppingPageInfo.getMenuAreas();
            menuAreaAdapter.listener = shoppingOpenWebViewListener;
            menuAreaRecycler.setAdapter(menuAreaAdapter);
            menuAreaRecycler.getAdapter().notifyDataSetChanged();

            // ビュー高さを再計算
            resizeMenuAreaRecycler(menuAreaRecycler, shoppingPageInfo.getMenuAreas().size());
        } else {
            // 非表示
            menuAreaRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * カテゴリビューの高さを算出して変更する
     */
    private void resizeCategoryRecycler() {
        // 連結セル分の行数を算出する
        int fullColumnRowCount = 0;
        // カテゴリの数（親）
        int categoriesCount = shoppingPageInfo.getCategories().size();

        // Each category counts ceil(subCategories/2) rows. For example, 3 sub-categories give 3/2
        // + 3%2 = 2 rows and 4 give 2 + 0 = 2, so the two together need 4 rows. Every category
        // must have a non-null sub-category list.
        for (int categoryPosition = 0; categoryPosition < categoriesCount; categoryPosition++) {
            int categorySize = ((Categories) shoppingPageInfo.getCategories().get(categoryPosition)).getSubCategories().size();

            // 連結セル分を算出
            fullColumnRowCount += categorySize / 2;

            // 不完全なセルを算出
            fullColumnRowCount += categorySize % 2;
        }

        // 1行分のリソース
        int oneRowHeight = getResources().getDimensionPixelOffset(2131165310) +
                getResources().getDimensionPixelSize(2131165312) * 2 +
                getResources().getDimensionPixelSize(2131165311);
        // セパレータリソース
        int separatorHeight = getResources().getDimensionPixelOffset(2131165314) +
                getResources().getDimensionPixelOffset(2131165508) +
                getResources().getDimensionPixelOffset(2131165488);

        ConstraintLayout.LayoutParams categoryRecyclerParams = (ConstraintLayout.LayoutParams) categoryRecycler.getLayoutParams();
        categoryRecyclerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is one separator block per category plus one row height per counted row. For
        // the two categories above, with a 100 px row and a 20 px separator, that is 20*2 + 100*4
        // = 440 px.
        categoryRecyclerParams.height = separatorHeight * categoriesCount + oneRowHeight * fullColumnRowCount;
        // The full LayoutParams object is applied again, so the constraints are restated along
        // with the size: full width, both sides tied to the parent (id 0), and top placed below
        // the category label.
        categoryRecyclerParams.leftToLeft = 0;
        categoryRecyclerParams.rightToRight =  0;
        categoryRecyclerParams.topToBottom = R.id.text_shopping_category_label;

        categoryRecycler.setLayoutParams(categoryRecyclerParams);
    }

    /**
     * フリースペースRecyclerViewの高さを算出して変更する
     *
     * @param recyclerView リサイズさせるビュー
     * @param listCount 設定対象のアイテム数
     */
    private void resizeFreeAreaRecycler(RecyclerView recyclerView, int listCount) {
        // 1つ分
        int oneItemHeight = getResources().getDimensionPixelOffset(2131165520);
        int oneItemMargin = getResources().getDimensionPixelOffset(2131165442);
        // 対象ビュー（Recycler）全体のマージン
        int oneMarginBottom = getResources().getDimensionPixelOffset(2131165442);
        // 対象レイアウトの高さを設定
        ViewGroup.LayoutParams recyclerParams = recyclerView.getLayoutParams();
        // Each item adds its height plus one margin, and the same margin is added once more at the
        // bottom. With a 100 px item, a 16 px margin and 3 items: (100+16)*3 + 16 = 364 px.
        // Callers return early on empty lists, so listCount is at least 1.
        recyclerParams.height =  (oneItemHeight + oneItemMargin) * listCount + oneMarginBottom;

        recyclerView.setLayoutParams(recyclerParams);
    }

    /**
     * メニューエリアの高さを算出して対象ビューの高さを変更する
     *
     * @param recyclerView 変更対象のRecyclerView
     * @param listCount 設定する商品数
     */
    private void resizeMenuAreaRecycler(RecyclerView recyclerView, int listCount) {
        // 1つ分
        int oneItemHeight = getResources().getDimensionPixelOffset(2131165520) +
                getResources().getDimensionPixelOffset(2131165526);
        // Uses the same formula as resizeFreeAreaRecycler with a taller item. With parts of 100
        // and 40 px, a 16 px margin and 2 items: (140+16)*2 + 16 = 328 px.
        int oneItemMargin = getResources().getDimensionPixelOffset(2131165442);
        // 対象ビュー（Recycler）全体のマージン
        int oneMarginBottom = getResources().getDimensionPixelOffset(2131165442);
        // 対象レイアウトの高さを設定
        ViewGroup.LayoutParams recyclerParams = recyclerView.getLayoutParams();
        recyclerParams.height =  (oneItemHeight + oneItemMargin) * listCount + oneMarginBottom;

        recyclerView.setLayoutParams(recyclerParams);
    }

}
