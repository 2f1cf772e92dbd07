/*
 * Drives the intro screen that asks for notification and location consent and previews up to three
 * stores before the main screen opens. onStart shows the notification dialog while a preference
 * flag is still true; either answer clears the flag, and both lead to the recommended-store load,
 * directly or after push-status registration succeeds. When that load finishes, setRecommendStores
 * either fetches a location at once or first requests the fine-location permission. A location
 * triggers the nearby load, whose result is merged with the recommended list. Without a location,
 * only the recommended list is shown. mRecommendationList must be filled before setNearbyStores
 * runs, because the merge reads it, and next() reads mNearbyShopList to pick the first main tab.
 */
package net.velnebex.passport.android.view.fragment.intro;

import app.support2.AnalyticsTracker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import action.HeaderClickAction;

import adapter.ShopAdapter;

import app.dialog.ConfirmDialogListener;
import app.dialog.AlertDialogListener;
import app.dialog.NotificationConfirmListener;

import location.LocationProvider;
import location.LocationCallback;

import app.dispatch.ResponseHandler;
import app.dispatch.ShopLoader;
import app.dispatch.ShopListLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.VeldaVelActivity;
import net.velnebex.passport.android.dialog.NotificationConfirmDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.Shop;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;
import net.velnebex.passport.android.model.setting.PushStatus;
import net.velnebex.passport.android.view.fragment.veldaVel.PaymentUseAppealFragment;

import push.PushStatusManager;

/**
 * 位置情報・通知許諾とおすすめストアを表示するイントロ画面
 */
public class IntroStoreFollowFragment extends MujiBaseFragment implements LocationCallback, AlertDialogListener, NotificationConfirmListener, ConfirmDialogListener {

    /**
     * 100 and 200 are dialog codes answered in onPositiveClick/onNegativeClick, 101 is the OS
     * permission request answered in onRequestPermissionsResult, and 300 matches the alert
     * IntroStoreFollowCallback shows on failure.
     */
    private static final int REQUEST_CODE_LOCATION_CONFIRM = 100;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 101;
    private static final int REQUEST_CODE_NOTIFICATION_CONFIRM = 200;
    private final int REQUEST_CODE_NOTIFICATION_API_ERROR = 300;
    /**
     * Distance and main-shop flag are passed as-is to the nearby-store loader in getNearbyStores.
     */
    private final float REQUEST_VALUE_DIST = 3.0f;
    private final String REQUEST_VALUE_MAIN_SHOP_FLG = "1";
    private final String REQUEST_VALUE_NOT_ALLOW = "1";
    private View mView;

    private LocationProvider mGetLocation; // 位置情報バインド用のマネージャ
    private ShopLoader mNearbyStoreListManager;
    private ShopListLoader mOfficialRecommendStoreListManager;
    /**
     * Start empty so size checks in next() and onLocationChangedCall work before any load; each
     * list is later replaced by the loader's own items list rather than a copy.
     */
    private List<Shop> mNearbyShopList = new ArrayList<>();
    private List<Shop> mRecommendationList = new ArrayList<>();
    private MaterialButton startUpAppButton;
    private ShopAdapter mNearbyAdapter;

    @Override
    public @NonNull
    CreationExtras getDefaultViewModelCreationExtras() {
        // Hands ViewModel factories no extras instead of the defaults the base Fragment would
        // build.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setMainTitle(getString(R.string.MUJI_PASSPORT_ANDROID_003_034), getString(R.string.MUJI_PASSPORT_ANDROID_002_002));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the store-list methods use mView, while setLoading uses
        // getView(), which is null once the view is gone.
        mView = inflater.inflate(R.layout.fragment_intro_store_follow, container, false);
        startUpAppButton = mView.findViewById(R.id.intro_store_follow_start_up_app_button);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //初期化
        mOfficialRecommendStoreListManager = new ShopListLoader(getActivity());
        mNearbyStoreListManager = new ShopLoader(getActivity());

        startUpAppButton.setOnClickListener(new HeaderClickAction(7, this));
    }

    /**
     * 端末の通知許可確認ダイアログを表示
     */
    private void viewNotificationDialog() {
        // The default true means a fresh install shows the dialog; the flag only becomes false
        // when onPositiveClick or onNegativeClick handles code 200, so the dialog returns on each
        // onStart until then. When it is already false, onStart starts no store load.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean first = sharedPref.getBoolean("isFirstNotificationConfirm", true);
        if (first) {
            NotificationConfirmDialogFragment.newInstance(this, REQUEST_CODE_NOTIFICATION_CONFIRM).show(getFragmentManager(), "NotificationConfirmDialogFragment");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // 初回のみ通知許可ダイアログを表示
        viewNotificationDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // permissions and grantResults are parallel arrays; only ACCESS_FINE_LOCATION is acted on.
        // Either answer marks the first location confirm as done; a grant fetches a location, and
        // a denial falls back to the recommended-only display through onLocationChangedCall(null).
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                switch (permission) {
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean("locationPermission", true);
                            editor.commit();
                            SharedPreferences.Editor editor2 = sharedPref.edit();
                            editor2.putBoolean("isFirstLocationConfirm", false);
                            editor2.commit();
                            getLocation();
                        } else {
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean("locationPermission", false);
                            editor.commit();
                            SharedPreferences.Editor editor2 = sharedPref.edit();
                            editor2.putBoolean("isFirstLocationConfirm", false);
                            editor2.commit();
                            onLocationChangedCall(null);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each member is null-checked because getLocation may never have run and the loaders are
        // only created in onViewCreated.
        if (mGetLocation != null) {
            // 位置情報マネージャを解除
            mGetLocation.disconnect();
        }
        if (mNearbyStoreListManager != null) {
            mNearbyStoreListManager.cancel();
        }
        if (mOfficialRecommendStoreListManager != null) {
            mOfficialRecommendStoreListManager.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPositiveClick(int requestCode) {
        // Code 100 goes straight to the location fetch; code 200 records the answer and starts the
        // recommended-store load that begins the store flow.
        if (requestCode == REQUEST_CODE_LOCATION_CONFIRM) {
            // 位置情報確認
            getLocation();
        } else if (requestCode == REQUEST_CODE_NOTIFICATION_CONFIRM) {
            // 通知確認
            // 次回の初回起動判定の為、確認済であることを設定
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("isFirstNotificationConfirm", false);
            editor.commit();

            getRecommendStores();
        }
    }

    @Override
    public void onPositiveClick(int requestCode, int type) {
        // Only the callback's retry alert uses this overload; other codes are ignored.
        if (requestCode == REQUEST_CODE_NOTIFICATION_API_ERROR) {
            // 通信エラー後の再取得
            getRecommendStores();
        }
    }

    @Override
    public void onNegativeClick(int requestCode) {
        if (requestCode == REQUEST_CODE_LOCATION_CONFIRM) {
            // 位置情報許可しない
            onLocationChangedCall(null);
        } else if (requestCode == REQUEST_CODE_NOTIFICATION_CONFIRM) {
            // 次回の初回起動判定の為、確認済であることを設定
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("isFirstNotificationConfirm", false);
            editor.commit();

            // 通知を許可しない状態を登録
            PushStatusManager pushStatusRegister = new PushStatusManager(getContext());
            PushStatus status = new PushStatus();
            status.disablePush();
            status.disableStorePush();
            pushStatusRegister.registerPushStatus(registPushStatusHandler, status);
        }
    }

    /**
     * 位置情報許可判定
     */
    private boolean isLocationAllow() {
        // Checks ACCESS_FINE_LOCATION, the same permission showFirstLocationConfirm requests.
        int accessCoarseLocation = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        boolean isCoarsePermitted = (accessCoarseLocation == PackageManager.PERMISSION_GRANTED);
        return isCoarsePermitted;
    }

    /**
     * 画面を閉じる
     */
    private void next() {

        Intent intent = new Intent(getContext(), MainActivity.class);
        // Forwards the launching intent's "target" extra so the main screen keeps the requested
        // destination.
        if (getActivity().getIntent().hasExtra("target")) {
            // 遷移先の指定を引き継ぐ
            intent.putExtra("target", getActivity().getIntent().getStringExtra("target"));
        }

        // 近くにストアがあるなら、メンバーシップカードを最初に表示
        if (mNearbyShopList.size() > 0) {
            // Any nearby store, after the merge or not, makes the membership card the first tab;
            // otherwise my shop opens first.
            intent.putExtra("FIRST_BOTTOM_NAVIGATION", MainActivity.MainTab.MEMBERSHIP_CARD.getIndex());
        } else {
            intent.putExtra("FIRST_BOTTOM_NAVIGATION", MainActivity.MainTab.MY_SHOP.getIndex());
        }
        // Until the payment-use appeal was seen, its new-download page comes first; its "later"
        // step opens the main screen with these extras.
        if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("isFirstViewPayUseAppeal", false)) {
            // setClass swaps the destination activity but keeps every extra already put, including
            // "target" and the first-tab index.
            intent.setClass(getContext(), VeldaVelActivity.class).putExtra("fragmentClass", PaymentUseAppealFragment.class)
                    .putExtra(PaymentUseAppealFragment.BUNDLE_PARAM_NEW_DL_KEY, true);
        }
        startActivity(intent);
        // Finishing removes the intro from the back stack.
        getActivity().finish();

    }

    /**
     * プログレスバーの表示更新
     */
    private void setLoading(View view, boolean isShow) {
        // Returns quietly when the view no longer exists, for example when a load finishes after
        // the view is destroyed.
        if (view == null) {
            return;
        }

        int loadVisible = View.GONE;
        if (isShow) {
            loadVisible = View.VISIBLE;
        }
        view.findViewById(R.id.intro_store_follow_progress).setVisibility(loadVisible);
    }

    /**
     * 実行中アプリの最新ロケーション情報を取得
     */
    public void getLocation() {
        // The progress bar stays visible until a callback calls setLoadingState or
        // onLocationChangedCall(null) hides it.
        setLoading(getView(), true);
        // 位置情報マネージャを生成
        mGetLocation = new LocationProvider(getContext(), this);
        // 接続
        mGetLocation.connect();
    }

    @Override
    public void onLocationChangedCall(Location location) {

        // A null location comes from a denied permission, a negative answer to dialog 100, or the
        // provider itself, and leads to the recommended-only display.
        if (location != null) {
            // 取得完了
            getNearbyStores(location);
        } else {
            setLoading(getView(), false);
            // おすすめストアのデータの確認
            if (mRecommendationList.size() == 0) {
                mView.findViewById(R.id.intro_store_follow_store_list).setVisibility(View.GONE);
                mView.findViewById(R.id.intro_store_follow_empty_store).setVisibility(View.VISIBLE);
            } else {
                //ソートなし
                int count = mRecommendationList.size() - 1;
                // Removes from the end and keeps the first three in load order: with 5 items,
                // count 4 removes index 4, count 3 removes index 3, and the loop stops at size 3.
                // This trims mRecommendationList itself, which is the loader's items list.
                while (mRecommendationList.size() > 3) {
                    mRecommendationList.remove(count);
                    count--;
                }
                showStoreList(mRecommendationList);
            }

        }
    }

    @Override
    public void onMainTabChanged() {

    }

    /**
     * 位置情報から近くのストアを取得
     */
    private void getNearbyStores(Location location) {
        // The callback is set before load() so the nearby result reaches setNearbyStores through
        // mode 1.
        mNearbyStoreListManager.putLocationParamsWithFlag(location.getLatitude(), location.getLongitude(), REQUEST_VALUE_DIST, REQUEST_VALUE_MAIN_SHOP_FLG);
        mNearbyStoreListManager.callback = new IntroStoreFollowCallback(this, 1);
        mNearbyStoreListManager.load();
    }

    /**
     * 推奨ストアの取得
     */
    private void getRecommendStores() {
        // Mode 0 routes the result to setRecommendStores.
        mOfficialRecommendStoreListManager.callback = new IntroStoreFollowCallback(this, 0);
        mOfficialRecommendStoreListManager.load();
    }

    /**
     * 近くのストアを表示
     */
    private void setNearbyStores() {
        // The field then points at the loader's items list; the merge below works on copies, so
        // that list is not modified.
        mNearbyShopList.clear();
        mNearbyShopList = mNearbyStoreListManager.items;
        // Only when both sources are empty is the empty-store view shown.
        if (mNearbyShopList.size() == 0 && mRecommendationList.size() == 0) {
            //ストア一覧を非表示
            mView.findViewById(R.id.intro_store_follow_store_list).setVisibility(View.GONE);
            mView.findViewById(R.id.intro_store_follow_empty_store).setVisibility(View.VISIBLE);
        } else {
            //マージ
            List<Shop> mixList = new ArrayList<>();
            //公式おすすめをすべて表示
            mixList.addAll(mRecommendationList);
            //公式おすすめストアIDを元に位置情報から取得したストアIDを削除
            List<Shop> nearbyList = new ArrayList<>(mNearbyShopList);
            // Drops nearby stores whose shop ID matches a recommended one, so recommended entries
            // come first without duplicates. For example, recommended [A,B] and nearby [B,C,D]
            // give nearbyList [C,D] and mixList [A,B,C,D], which is trimmed below to [A,B,C].
            for (Shop recommendation : mRecommendationList) {
                for (Iterator<Shop> it = nearbyList.iterator(); it.hasNext(); ) {
                    Shop data = it.next();
                    //位置情報から取得したストアIDから公式おすすめと一致するものを削除
                    if (recommendation.getShopId().equals(data.getShopId())) {
                        it.remove();
                    }
                }
            }

            mixList.addAll(nearbyList);
            //3件にあわせる
            //後ろから削除
            int count = mixList.size() - 1;
            // Same end-first trim as in onLocationChangedCall, applied to the merged copy.
            while (mixList.size() > 3) {
                mixList.remove(count);
                count--;
            }
            showStoreList(mixList);
        }
    }

    /**
     * 取得したおすすめストアを表示
     */
    private void setRecommendStores() {
        mRecommendationList.clear();
        // Kept as the loader's own list; the later merge or trim depends on it.
        mRecommendationList = mOfficialRecommendStoreListManager.items;
        //位置情報が許可されていれば位置情報取得
        if (isLocationAllow()) {
            getLocation();
        } else {
            //OSの位置情報許可ダイアログを表示
            showFirstLocationConfirm();
        }
    }

    /**
     * ストア一覧を表示
     */
    public void showStoreList(List<Shop> api) {
        // Builds a fresh layout manager and adapter on every call. The adapter's shopList is first
        // set to an empty list and then replaced by the given list reference, and itemMap starts
        // empty.
        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.intro_store_follow_store_list);
        //パフォーマンス改善のため
        recyclerView.setHasFixedSize(true);
        //表示種類 リニアに表示
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        // アダプターを生成
        Context context = getContext();
        ShopAdapter shopAdapter = new ShopAdapter();
        shopAdapter.shopList = new ArrayList<>();
        shopAdapter.itemMap = new LinkedHashMap<>();
        shopAdapter.context = context;
        shopAdapter.shopList = api;
        mNearbyAdapter = shopAdapter;
        recyclerView.setAdapter(shopAdapter);
        // Each display of the list also records an analytics page view for this screen.
        recyclerView.getAdapter().notifyDataSetChanged();

        //Adobe Analytics
        AnalyticsTracker.create(this.getContext())
                .trackPage(this.getActivity(),
                        getString(R.string._MUJI_PASSPORT_ANDROID_005_004_1),
                        new ContextData());

    }

    //OSの位置情報許可ダイアログを表示
    public void showFirstLocationConfirm() {
        // The result arrives in onRequestPermissionsResult under code 101.
        requestPermissions(
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_CODE_PERMISSION_LOCATION);
    }

    /**
     * Created in the field initializer with mode 2, so push-status success starts the recommended
     * load and push-status failure shows the retry alert.
     */
    ResponseHandler registPushStatusHandler = new IntroStoreFollowCallback(this, 2);

    /**
     * These static bridges let IntroStoreFollowCallback and other classes reach the fragment's
     * private steps.
     */
    public static void requestRecommendStores(IntroStoreFollowFragment fragment) {
        fragment.getRecommendStores();
    }

    public static void navigateNext(IntroStoreFollowFragment fragment) {
        fragment.next();
    }

    public static void applyNearbyStores(IntroStoreFollowFragment fragment) {
        fragment.setNearbyStores();
    }

    public static void applyRecommendStores(IntroStoreFollowFragment fragment) {
        fragment.setRecommendStores();
    }

    public static void setLoadingState(IntroStoreFollowFragment fragment, View rootView) {
        // Always hides the progress bar, whatever the caller wants to show.
        fragment.setLoading(rootView, false);
    }

    public static ShopAdapter getNearbyAdapter(IntroStoreFollowFragment fragment) {
        // Null until showStoreList has run at least once.
        return fragment.mNearbyAdapter;
    }

    public static MaterialButton getStartUpAppButton(IntroStoreFollowFragment fragment) {
        return fragment.startUpAppButton;
    }
}
