/*
 * Decides where the app goes on launch and moves there through the navigation graph, checking the
 * matching bottom navigation tab and recording it in MainActivity.currentTab. onViewCreated takes
 * the first route that applies: a required version-up, a scheme_from_muji intent extra, a push
 * target extra, or else a location lookup that may first ask for permission. A location fix starts
 * a nearby-shop search through ShopLoader, while no fix, or a later call to proceedToNextFragment,
 * leads to goNextFragment. goNextFragment picks My Shop when the loader holds no shops and the
 * membership card otherwise, then sendScheme consumes any shop-code, JAN-code or from-app intent
 * extra and acts on it.
 */
package net.velnebex.passport.android.view.fragment.top;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.dialog.AlertDialogListener;
import app.dispatch.FavoriteStoreLoader;
import app.dispatch.ShopLoader;

import gift.GiftImageCallback;

import app.callback.CallbackHandler;

import location.LocationCallback;
import location.LocationProvider;

import androidx.navigation.Navigation;

import java.util.HashMap;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.membershipcard.MembershipCardFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

/**
 * トップ画面
 */
public class TopFragment extends MujiBaseFragment implements LocationCallback, AlertDialogListener {

    // 全店舗検索のパラメータ
    private final float REQUEST_VALUE_DIST = 0.3f;
    /**
     * Passed unchanged as the flag argument of putLocationParamsWithFlag, together with the 0.3
     * distance above, for every nearby-shop search.
     */
    private final String REQUEST_VALUE_MAIN_SHOP_FLG = "0";

    /**
     * Request code for the system permission prompt from showFirstLocationConfirm;
     * onRequestPermissionsResult only reacts to this value.
     */
    private final static int REQUEST_CODE_PERMISSION_LOCATION = 101;
    /**
     * Request code that onPositiveClick and onNegativeClick match for the location confirmation
     * dialog; any other code is ignored by both.
     */
    private final static int REQUEST_CODE_LOCATION_CONFIRM = 100;

    /**
     * Created in onCreate with this fragment as its LocationCallback, so results come back through
     * onLocationChangedCall; stopped in goNextFragment and onDestroyView.
     */
    private LocationProvider mGetLocation;

    /**
     * Holds the nearby-shop search; goNextFragment reads its loadItems() to choose between My Shop
     * and the membership card.
     */
    private ShopLoader mNearbyStoreListManager;

    /**
     * Root view used by Navigation.findNavController in goNextFragment, so those navigations need
     * the view to still exist.
     */
    private View mView;
    /**
     * First hyphen-separated part of the "target" extra, e.g. "5-123" gives "5" and "1" gives "1".
     */
    private String pushValue;
    /**
     * Stays null if the host fragment is not found; it is used for the scheme_from_muji and push
     * routes and for scheme 4 in sendScheme.
     */
    private NavController navController;
    /**
     * The bottom navigation lives in the activity layout, and each route here checks its tab by
     * hand so the highlighted item matches the destination.
     */
    private BottomNavigationView bottomNavigationView;

    //コンストラクタ
    public TopFragment() {
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Supplies no default creation extras to view model factories for this fragment.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, before any view exists, so that onDestroyView and goNextFragment can
        // use both helpers without null checks.
        mNearbyStoreListManager = new ShopLoader(getContext());
        // GPS情報取得
        mGetLocation = new LocationProvider(getContext(), this);

        ((MainActivity) getActivity()).setOverlayVisible(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_top, container, false);
        // Looked up on the activity rather than in mView, because the fragment layout does not
        // contain the bottom navigation.
        bottomNavigationView = getActivity().findViewById(R.id.nav_view);
        return mView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // ナビゲーター取得
        FragmentManager fragmentManager = getActivity() != null ? getActivity().getSupportFragmentManager() : null;
        // With no activity or no fragment with the hostFragment id, navController stays unset.
        NavHostFragment navHostFragment = fragmentManager != null ? (NavHostFragment) fragmentManager.findFragmentById(R.id.hostFragment) : null;
        if (navHostFragment != null) {
            navController = navHostFragment.getNavController();
        }

        // バージョンアップ要求チェック
        if (isRequiredVersionUp()) {
            // バージョンアップが必要な場合は、会員証画面へ遷移
            goNextFragment();
        } else {
            // バージョンアップ不要の場合
            // push通知付き起動なら遷移先の画面に遷移する

            Bundle bundle = new Bundle();

            // This extra is checked before "target", so a launch carrying both goes to My Shop. On
            // this path no location is requested and sendScheme is not run.
            if (getActivity().getIntent().hasExtra("scheme_from_muji")) {
                // An animation id of -1 for all four transitions makes the switch happen without
                // animation; the same options are built for every direct navigation in this class.
                NavOptions nav_opts = new NavOptions.Builder()
                        .setEnterAnim(-1)
                        .setExitAnim(-1)
                        .setPopEnterAnim(-1)
                        .setPopExitAnim(-1)
                        .build();
                navController.navigate(R.id.fav_shop_fragment, null, nav_opts);
                // ボトムナビゲーションの「My Shop」にチェックを入れる
                bottomNavigationView.getMenu().getItem(MainActivity.MainTab.MY_SHOP.getIndex()).setChecked(true);
                MainActivity.currentTab = MainActivity.MainTab.MY_SHOP;
            } else if (getActivity().getIntent().hasExtra("target")) {
                String push = getActivity().getIntent().getStringExtra("target");
                bundle.putString("target", push);
                ShopFragmentHelper.logDebug("[TopFragment]No version up request. Transition ID:" + push);
                // Only the first segment picks the screen; the full string is still passed on in
                // the bundle.
                pushValue = push.split("-")[0];

                // ボトムナビゲーションを書き換える
                if ("1".equals(pushValue) || "6".equals(pushValue)) {
                    // 会員証画面
                    try {
                        // Values "1" and "6" both lead to the membership card; any value other
                        // than 1, 5 or 6 leaves this screen with no navigation at all.
                        ShopFragmentHelper.logDebug("[TopFragment]Go next Membership. Transition ID:" + push);
                        NavOptions nav_opts = new NavOptions.Builder()
                                .setEnterAnim(-1)
                                .setExitAnim(-1)
                                .setPopEnterAnim(-1)
                                .setPopExitAnim(-1)
                                .build();
                        // NavController.navigate throws IllegalArgumentException when the
                        // destination cannot be reached from the current one; the catch only logs
                        // it, so the tab is then left unchanged.
                        navController.navigate(R.id.membership_card_fragment, bundle, nav_opts);
                        // ボトムナビゲーションの「Membership Card」にチェックを入れる
                        bottomNavigationView.getMenu().getItem(MainActivity.MainTab.MEMBERSHIP_CARD.getIndex()).setChecked(true);
                        MainActivity.currentTab = MainActivity.MainTab.MEMBERSHIP_CARD;
                    } catch (IllegalArgumentException ex) {
                        AppUtils.logException(ex);
                    }
                } else if ("5".equals(pushValue)) {
                    // お気に入り店舗画面
                    try {
                        ShopFragmentHelper.logDebug("[TopFragment]Go next fromMUJI. Transition ID:" + push);

                        NavOptions nav_opts = new NavOptions.Builder()
                                .setEnterAnim(-1)
                                .setExitAnim(-1)
                                .setPopEnterAnim(-1)
                                .setPopExitAnim(-1)
                                .build();
                        navController.navigate(R.id.fav_shop_fragment, bundle, nav_opts);
                        // ボトムナビゲーションの「My Shop」にチェックを入れる
                        bottomNavigationView.getMenu().getItem(MainActivity.MainTab.MY_SHOP.getIndex()).setChecked(true);
                        MainActivity.currentTab = MainActivity.MainTab.MY_SHOP;
                    } catch (IllegalArgumentException ex) {
                        AppUtils.logException(ex);
                    }
                }
            } else {
                // 位置情報処理
                if (isLocationAllow()) {
                    // Permission is already granted, so the fix is requested directly; without it
                    // the permission prompt is shown and the flow resumes in
                    // onRequestPermissionsResult.
                    ShopFragmentHelper.logDebug("[TopFragment]Get location.");
                    // 権限あり
                    mGetLocation.requestLocation();
                } else {
                    // 権限なし
                    showFirstLocationConfirm();
                }
            }
        }
    }

    // 初回位置情報の確認ダイアログ
    public void showFirstLocationConfirm() {

        // "位置情報モーダル"
        String[] permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};
        // 権限許可が必要なダイアログを表示し、
        // 許可が選択される（onRequestPermissionsResultが呼ばれる）のを待つ
        requestPermissions(permissions, REQUEST_CODE_PERMISSION_LOCATION);
    }

    // 位置情報取得権限処理
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults is read by the same index as permissions. When both arrays are empty the
        // loop does nothing, so neither a location request nor a navigation starts.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 権限リクエスト
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_LOCATION:
                // 位置情報許可状況の確認
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    switch (permission) {
                        case android.Manifest.permission.ACCESS_FINE_LOCATION:
                            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                                // 許可した場合はtrueを保存
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                                // Both answers store locationPermission and set
                                // isFirstLocationConfirm to false, and commit() writes each change
                                // synchronously before the next step.
                                editor.putBoolean("locationPermission", true);
                                editor.commit();
                                // 初回位置情報確認済みを保存
                                editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                                editor.putBoolean("isFirstLocationConfirm", false);
                                editor.commit();
                                // Granted: the flow goes on exactly as if permission had been held
                                // from the start.
                                mGetLocation.requestLocation();
                            } else {
                                // 拒否の場合はfalseを保存
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                                editor.putBoolean("locationPermission", false);
                                editor.commit();
                                // 初回位置情報確認済みを保存
                                editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                                editor.putBoolean("isFirstLocationConfirm", false);
                                editor.commit();
                                // Denied: a null location is passed, which routes straight to
                                // goNextFragment without a shop search.
                                onLocationChangedCall(null);
                            }
                    }
                }
        }
    }

    @Override
    public void onLocationChangedCall(Location location) {
        // 位置情報取得ができた場合
        if (location != null) {
            // A fix starts the shop search; navigation then waits for goNextFragment to be reached
            // again rather than happening here.
            ShopFragmentHelper.logDebug("[TopFragment]Exist GPS.");
            // 位置情報から、周辺の店舗情報を取得
            this.getNearbyStores(location);
        } else {
            // ない場合
            ShopFragmentHelper.logDebug("[TopFragment]No GPS.");
            // 次回画面遷移処理
            goNextFragment();
        }
    }

    /**
     * 周辺の店舗一覧情報を取得
     *
     * @param location 現在位置
     */
    private void getNearbyStores(Location location) {
        // 検索条件を設定
        mNearbyStoreListManager.putLocationParamsWithFlag(location.getLatitude(), location.getLongitude(), REQUEST_VALUE_DIST, REQUEST_VALUE_MAIN_SHOP_FLG);
        // 検索
        mNearbyStoreListManager.callback = new CallbackHandler(20, this);
        // The search is started asynchronously, and its results are read later through loadItems()
        // in goNextFragment.
        mNearbyStoreListManager.load();
    }

    /**
     * 次の遷移先へ移動
     */
    /**
     * Static bridge for CallbackHandler, which continues here once the nearby stores are known.
     */
    public static void proceedToNextFragment(TopFragment fragment) {
        // Gives code outside the class access to the private goNextFragment, so every route runs
        // the same version check and shop-count test.
        fragment.goNextFragment();
    }

    private void goNextFragment() {

        // Checked again because this method is also reached from the location path, where
        // onViewCreated's version check was never repeated.
        if (isRequiredVersionUp()) {
            // バージョンアップが必要な場合は、会員証画面に遷移する
            AppUtils.logCaller();
            bottomNavigationView.getMenu().getItem(MainActivity.MainTab.MEMBERSHIP_CARD.getIndex()).setChecked(true);
            // 会員証画面へ
            HashMap<String, Object> arguments = new HashMap<>();
            // The "target" key is always put with a null value, so containsKey is true and args
            // carries "target" mapped to null; the same holds in both branches below.
            arguments.put("target", null);
            Bundle args = new Bundle();
            if (arguments.containsKey("target")) {
                args.putString("target", (String) arguments.get("target"));
            }
            // This branch neither calls sendScheme nor stops location and search here;
            // onDestroyView stops them when the view goes away.
            Navigation.findNavController(mView).navigate(R.id.action_top_to_membership, args, null);
            // 会員証画面へ遷移
            MainActivity.currentTab = MainActivity.MainTab.MEMBERSHIP_CARD;
        } else {
            // 取得した周辺店舗リストを確かめる
            if (mNearbyStoreListManager.loadItems() == null || mNearbyStoreListManager.loadItems().size() == 0) {
                // 周辺店舗がない場合
                AppUtils.logCaller();
                // Reached when loadItems() is null or has size 0, for example when no fix was
                // taken and no search ran.
                bottomNavigationView.getMenu().getItem(MainActivity.MainTab.MY_SHOP.getIndex()).setChecked(true);
                // My Shop画面への遷移処理
                ShopFragmentHelper.logDebug("[TopFragment]Go next fromMUJI.");
                // ネームドナビゲーションから、My Shop画面へ遷移
                HashMap<String, Object> arguments = new HashMap<>();
                arguments.put("target", null);
                Bundle args = new Bundle();
                if (arguments.containsKey("target")) {
                    args.putString("target", (String) arguments.get("target"));
                }
                // sendScheme runs after this navigation, so an extra such as scheme_from_muji can
                // move the user on from My Shop a second time.
                Navigation.findNavController(mView).navigate(R.id.action_top_to_my_shop, args, null);

                // My Shop画面へ遷移
                MainActivity.currentTab = MainActivity.MainTab.MY_SHOP;
                // sendSchemeメソッドでスキーム起動の処理
                sendScheme();
            } else {
                // 周辺店舗がある場合
                AppUtils.logCaller();
                // Reached when at least one nearby shop was loaded.
                bottomNavigationView.getMenu().getItem(MainActivity.MainTab.MEMBERSHIP_CARD.getIndex()).setChecked(true);
                // 会員証画面への遷移処理
                ShopFragmentHelper.logDebug("[TopFragment]Go next Membership.");
                // ネームドナビゲーションから、会員証画面へ遷移
                HashMap<String, Object> arguments = new HashMap<>();
                arguments.put("target", null);
                Bundle args = new Bundle();
                if (arguments.containsKey("target")) {
                    args.putString("target", (String) arguments.get("target"));
                }
                Navigation.findNavController(mView).navigate(R.id.action_top_to_membership, args, null);
                // 会員証画面へ遷移
                MainActivity.currentTab = MainActivity.MainTab.MEMBERSHIP_CARD;
                // sendSchemeメソッドでスキーム起動の処理
                sendScheme();
            }
            // 位置情報処理であれば、停止処理をする
            if (mGetLocation != null) {
                // Both stops run after either branch, once a destination has been chosen, so a
                // late fix or search result does not start a second route.
                mGetLocation.stopLocation();
            }
            // 店舗一覧の検索は停止処理をする
            if (mNearbyStoreListManager != null) {
                mNearbyStoreListManager.cancel();
            }
        }
    }

    /**
     * A fix or a nearby-store answer arriving after the page has been left would navigate from a
     * view that has no NavController any more, so both stop with the view.
     */
    @Override
    public void onDestroyView() {
        // Both fields are always set in onCreate, which runs before this method, so no null check
        // is needed here.
        mGetLocation.stopLocation();
        mNearbyStoreListManager.cancel();
        super.onDestroyView();
    }

    @Override
    public void onMainTabChanged() {
    }

    @Override
    public void updateActionBar() {
        // ヘッダーを削除する
        clearHeaderItems();
        // ハンバーガーメニュー
        setHamburgerMenu();
    }

    /**
     * 店舗情報の詳細を呼び出す
     *
     * @param params 店舗詳細パラメータ
     */

    private void after(String params, String countryCode) {
        // 店舗詳細に遷移
        String countryCode_storeDetail = countryCode;
        // Builds the shop detail web view intent from the country code and the shop parameters,
        // and starts it.
        startActivity(WebViewActivity.createShopDetailIntent(getContext(), countryCode_storeDetail, params));
    }

    private boolean isLocationAllow() {
        // Checks only fine location; coarse permission alone counts as not allowed.
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * スキーム起動時の遷移処理
     */
    private void sendScheme() {
        // インテントのスキーム情報から遷移処理をする
        String scheme_code = "";
        // Codes 1, 2 and 4 mark shop QR, JAN and from-app launches; the extras are tested in that
        // order, so at most one is handled per call.
        int scheme = 0;
        if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("scheme_shop_code"))) {
            // ショップQRコードの場合
            scheme = 1;
            scheme_code = getActivity().getIntent().getStringExtra("scheme_shop_code");
            getActivity().getIntent().getStringExtra("countryCode");
            // Each handled extra is removed from the activity intent, so a second call to
            // sendScheme finds nothing and does nothing.
            getActivity().getIntent().removeExtra("scheme_shop_code");
            getActivity().getIntent().removeExtra("countryCode");
        } else if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("scheme_jan_code"))) {
            // JANコードの場合
            scheme = 2;
            scheme_code = getActivity().getIntent().getStringExtra("scheme_jan_code");
            getActivity().getIntent().removeExtra("scheme_jan_code");
        } else if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("scheme_from_muji"))) {
            // MUJIアプリからの起動
            scheme = 4;
            scheme_code = getActivity().getIntent().getStringExtra("scheme_from_muji");
            getActivity().getIntent().removeExtra("scheme_from_muji");
        }
        // Only schemes 1 to 3 touch analytics and the session listeners; scheme 4 skips this step.
        if (1 <= scheme && scheme <= 3) {
            // Sets the static flag and the local b in one assignment. For schemes 1 and 2 the
            // branch test already required a non-empty code, so both become false.
            boolean b = MujiApplication.analyticsStarted = TextUtils.isEmpty(scheme_code);
            // Each MembershipCardFragment registered in sessionListeners gets the same value.
            for (MembershipCardFragment listener : MujiApplication.sessionListeners) {
                listener.notifyImportantDialog(b);
            }
        }
        AppUtils.logCaller();
        // An empty code for schemes 1 to 3 stops here; with no matching extra, scheme stays 0 and
        // none of the branches below runs.
        if ((1 <= scheme && scheme <= 3) && TextUtils.isEmpty(scheme_code)) {
            // パラメータが空の場合は下の処理を行わない
        } else if (scheme == 1) {
            // ショップコードの場合
            FavoriteStoreLoader favoriteStoreLoader = new FavoriteStoreLoader(getContext());
            String finalScheme_code = scheme_code;
            // The shop is fetched by its code, and the result goes to a GiftImageCallback that
            // holds this fragment, the code and the loader.
            favoriteStoreLoader.fetchShop(finalScheme_code, new GiftImageCallback(this, finalScheme_code, favoriteStoreLoader, 4, false));
        } else if (scheme == 2) {
            // JANコードの場合
            // WebView画面に遷移
            startActivity(WebViewActivity.createMultipleChoiceIntent(getContext(), scheme_code, null));
        }else if(scheme == 4){
            //　MUJIアプリからやってきた場合
            NavOptions nav_opts = new NavOptions.Builder()
                    .setEnterAnim(-1)
                    .setExitAnim(-1)
                    .setPopEnterAnim(-1)
                    .setPopExitAnim(-1)
                    .build();
            // ネームドナビゲーションから
            navController.navigate(R.id.fav_shop_fragment, null, nav_opts);
            // ボトムナビゲーションの「My Shop」にチェックを入れる
            bottomNavigationView.getMenu().getItem(MainActivity.MainTab.MY_SHOP.getIndex()).setChecked(true);
            MainActivity.currentTab = MainActivity.MainTab.MY_SHOP;
        }
    }

    @Override
    public void onPositiveClick(int requestCode) {
        switch (requestCode) {
            // Agreeing to the location dialog starts a fix, whose result comes back through
            // onLocationChangedCall.
            case REQUEST_CODE_LOCATION_CONFIRM:
                // 位置情報を取得する
                mGetLocation.requestLocation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNegativeClick(int requestCode) {
        switch (requestCode) {
            // Cancelling counts as having no location, which leads straight to goNextFragment.
            case REQUEST_CODE_LOCATION_CONFIRM:
                // キャンセルの場合
                onLocationChangedCall(null);
                break;
            default:
                break;
        }
    }
}
