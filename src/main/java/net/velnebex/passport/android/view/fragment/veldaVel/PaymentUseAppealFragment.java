/*
 * Shows a screen that invites the user to use the pay feature, with a use button and, in the
 * new-download flow, a skip button. The `isNewDL` argument decides the mode. When it is true,
 * `onStart` starts location updates if a stored permission flag is set, and each fix is cached in
 * `mLocation`. When it is false, a preference records that the screen was shown. In the
 * new-download flow, back first asks `ShopLoader` for nearby shops when a location is known.
 * Otherwise `nextTop` opens `MainActivity` at once, choosing the first tab from `mNearbyShopList`.
 * The static accessors at the end let callback classes in another package drive the private steps
 * and read or replace this state.
 */
package net.velnebex.passport.android.view.fragment.veldaVel;

import app.veldavel.callbacks.PaymentUseAppealCallback;
import app.veldavel.callbacks.PaymentUseAppealClickListener;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import gift.GiftImageCallback;

import app.dialog.SelectListListener;

import location.LocationProvider;
import location.LocationCallback;

import app.dispatch.AccountRepository;
import app.dispatch.ShopLoader;

import app.dispatch.ResponseHandler;

import app.support2.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.OnRestartCloseModalActivity;
import net.velnebex.passport.android.VeldaVelActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.Shop;
import net.velnebex.passport.android.view.fragment.hamburger.RestoreSettingNetStoreFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.webview.NetStoreRegisterWebViewFragment;
import net.velnebex.passport.android.view.helper.ActionBarListener;

public class PaymentUseAppealFragment extends MujiBaseFragment implements LocationCallback, SelectListListener, ActionBarListener {

    /**
     * Argument key; true selects the new-download flow: skip button shown, header hidden, location
     * and shop lookups enabled.
     */
    public static final String BUNDLE_PARAM_NEW_DL_KEY = "isNewDL";

    /**
     * Distance value sent with every nearby-shop request in `getNearbyStores`.
     */
    private final float REQUEST_VALUE_DIST = 3f;

    /**
     * Flag string sent with every nearby-shop request, after the distance.
     */
    private final String REQUEST_VALUE_MAIN_SHOP_FLG = "1";

    private AppCompatButton useAppealButton;
    private AppCompatButton skipAppealButton;
    private View mView;
    /**
     * Starts empty rather than null, so `nextTop` can test its size even when no shop load ever
     * finished. Empty means the my-shop tab.
     */
    private List<Shop> mNearbyShopList = new ArrayList<>();

    /**
     * Null outside the new-download flow until `onBackPressed` creates one; `onBackPressed` and
     * `onDestroy` check for null before cancelling, while `getNearbyStores` assumes it exists.
     */
    private ShopLoader mNearbyStoreListManager;
    private boolean isNewDL;
    private LocationProvider mGetLocation;
    /**
     * Last fix from the location provider; stays null until the first update, and while null, back
     * skips the shop search.
     */
    private Location mLocation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments `isNewDL` keeps its default false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isNewDL = bundle.getBoolean(BUNDLE_PARAM_NEW_DL_KEY, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_setting_payment_use_appeal_layout, container, false);
        // 初期化
        useAppealButton = mView.findViewById(R.id.payment_use_appeal_passport_pay_button);
        skipAppealButton = mView.findViewById(R.id.payment_use_appeal_later_button);

        // 新DLからのFragmentの場合のみ店舗情報を取得する
        if (isNewDL) {
            // Created early so `onDestroy` has a loader to cancel even if back is never pressed.
            mNearbyStoreListManager = new ShopLoader(getActivity());
        }
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isNewDL) {
            // A missing flag reads as false, so no updates start and `mLocation` stays null.
            boolean locationPermission = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("locationPermission", false);
            AppUtils.logCaller();
            if (locationPermission) {
                // Called on every start, because `onStop` stops the updates.
                getLocation();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both buttons use the same listener class, told apart by the index: 0 for use, 1 for
        // skip.
        useAppealButton
                .setOnClickListener(new PaymentUseAppealClickListener(this, 0));
        if (isNewDL) {
            skipAppealButton.setVisibility(View.VISIBLE);
            skipAppealButton
            .setOnClickListener(new PaymentUseAppealClickListener(this, 1));
        } else {
            // `INVISIBLE` rather than `GONE`, so the hidden skip button still keeps its space in
            // the layout.
            skipAppealButton.setVisibility(View.INVISIBLE);
            // Outside the new-download flow, showing the screen is recorded at once; `commit`
            // writes synchronously.
            SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            preferencesEditor.putBoolean("isFirstViewPayUseAppeal", true);
            preferencesEditor.commit();
        }
    }

    @Override
    public void onMainTabChanged() {
       
    }

    @Override
    public boolean onBackPressed() {
        // Compares class names, so only a host of exactly `VeldaVelActivity` runs the exit path;
        // any other host is simply finished. Always returns true.
        if (getActivity().getClass().getName().equals(VeldaVelActivity.class.getName())) {
            // The old loader is cancelled before being replaced, so its pending request does not
            // run next to the new one.
            if (mNearbyStoreListManager != null) {
                mNearbyStoreListManager.cancel();
            }
            mNearbyStoreListManager = new ShopLoader(getActivity());
            if (mLocation != null) {
                // With a known position, leaving goes through the shop load and its callback.
                // Without one, the main screen opens straight away with the current list.
                getNearbyStores(mLocation);
            } else {
                nextTop();
            }
        } else {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onStop() {
        // Stops tracking while the screen is not visible; `onStart` starts it again.
        if (mGetLocation != null) {
            mGetLocation.stopLocationUpdates();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Repeated here so a provider started after the last `onStop` is also stopped before the
        // fragment goes away.
        if (mGetLocation != null) {
            mGetLocation.stopLocationUpdates();
        }
        if (mNearbyStoreListManager != null) {
            mNearbyStoreListManager.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChangedCall(Location location) {
        // Only caches the fix; nothing reacts to it until back is pressed.
        mLocation = location;
    }

    @Override
    public void onSelectList(int which, int selectId, String value) {
        // Only list 1 is handled. Choice 0 pushes the restore screen, and choice 1 opens a modal
        // activity told by the `fragmentClass` extra to host the register web view. Other values
        // are ignored.
        if (which == 1) {
            switch (selectId) {
                case 0:
                    pushFragment(new RestoreSettingNetStoreFragment());
                    break;
                case 1:
                    Intent activityIntent = new Intent(getContext(), OnRestartCloseModalActivity.class);
                    activityIntent.putExtra("fragmentClass", NetStoreRegisterWebViewFragment.class);
                    startActivity(activityIntent);
                    break;
            }
        }
    }

    @Override
    public void updateActionBar() {
        // The new-download flow hides the shared header entirely; the other flow shows a title and
        // a back button.
        if (isNewDL) {
            hideHeader();
        } else {
            clearHeaderItems();
            setMainTitle(getString(R.string.setting_payment_use_appeal_title));
            setButtonBack();
        }
    }

    public void getLocation() {
        // The previous provider is stopped before being replaced, so two providers never report to
        // this fragment.
        if (mGetLocation != null) {
            mGetLocation.stopLocationUpdates();
        }
        mGetLocation = new LocationProvider(getContext(), this);
        mGetLocation.startLocationUpdates();
    }

    private void getNearbyStores(Location location) {
        // Parameters are sent as latitude, longitude, distance and flag.
        mNearbyStoreListManager.putLocationParamsWithFlag(location.getLatitude(), location.getLongitude(), REQUEST_VALUE_DIST, REQUEST_VALUE_MAIN_SHOP_FLG);
        // The callback is attached before `load`, so the result can reach this fragment through
        // the accessors.
        mNearbyStoreListManager.callback = new PaymentUseAppealCallback(this, 0);
        mNearbyStoreListManager.load();
    }

    private void nextNetStoreLogin() {
        // The response handler is the wrapped `PaymentUseAppealCallback`, read back from the
        // wrapper's `callback` field and cast for the request.
        GiftImageCallback request = new GiftImageCallback(new PaymentUseAppealCallback(this, 1));
        // Touches and back are blocked for the request; `invokeSetLoading` and
        // `invokeSetOnBackPressedEnable` undo both.
        setLoading(true);
        setOnBackPressedEnable(false);
        new AccountRepository(ImageProcessor.instance.context).requestWithCallback((ResponseHandler) request.callback, false);
    }

    private void nextTop() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        // Forwards the host intent's `target` extra unchanged, when present.
        if (getActivity().getIntent().hasExtra("target")) {
            intent.putExtra("target", getActivity().getIntent().getStringExtra("target"));
        }

        // For example, one nearby shop opens on the membership card tab, and zero shops open on
        // the my-shop tab.
        if (mNearbyShopList.size() > 0) {
            intent.putExtra("FIRST_BOTTOM_NAVIGATION", MainActivity.MainTab.MEMBERSHIP_CARD.getIndex());
        } else {
            intent.putExtra("FIRST_BOTTOM_NAVIGATION", MainActivity.MainTab.MY_SHOP.getIndex());
        }
        startActivity(intent);
        // Finishes the host so this onboarding screen leaves the back stack.
        getActivity().finish();
    }

    private void setLoading(boolean enabled) {
        // Shows the overlay, then adds or clears a window flag that blocks all touches until
        // `setLoading(false)`.
        mView.findViewById(R.id.loading_view).setVisibility(enabled ? View.VISIBLE : View.GONE);

        if (getView() == null) return;

        if (enabled) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    private void hideHeader() {
        getActivity().findViewById(R.id.header_act).setVisibility(View.GONE);
    }

    /**
     * Assumes the host is a `ModalActivity`; the cast fails for any other host.
     */
    private void setOnBackPressedEnable(boolean enabled) {
        ((ModalActivity) getActivity()).backPressEnabled = enabled;
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Supplies empty creation extras instead of any built from the arguments.
        return CreationExtras.Empty.INSTANCE;
    }

    // コールバックから画面を操作するためのアクセサ
    public static Location getLocation2(PaymentUseAppealFragment fragment) {
        // These statics expose private state and steps to callback classes outside this package.
        return fragment.mLocation;
    }

    public static void invokeGetNearbyStores(PaymentUseAppealFragment fragment, Location location) {
        fragment.getNearbyStores(location);
    }

    public static void invokeNextTop(PaymentUseAppealFragment fragment) {
        fragment.nextTop();
    }

    public static void invokeNextNetStoreLogin(PaymentUseAppealFragment fragment) {
        fragment.nextNetStoreLogin();
    }

    /**
     * Ends the loading that a request started.
     */
    public static void invokeSetLoading(PaymentUseAppealFragment fragment) {
        // Only ever clears the loading state; starting it is left to `nextNetStoreLogin`.
        fragment.setLoading(false);
    }

    /**
     * Lets the back key work again after a request.
     */
    public static void invokeSetOnBackPressedEnable(PaymentUseAppealFragment fragment) {
        fragment.setOnBackPressedEnable(true);
    }

    public static List<Shop> getNearbyShopList(PaymentUseAppealFragment fragment) {
        // Returns the field itself, so changes by the caller are seen by `nextTop`.
        return fragment.mNearbyShopList;
    }

    public static void setNearbyShopList(PaymentUseAppealFragment fragment, List<Shop> nearbyShopList) {
        // A replaced list decides which tab `nextTop` opens first.
        fragment.mNearbyShopList = nearbyShopList;
    }

    public static ShopLoader getNearbyStoreListManager(PaymentUseAppealFragment fragment) {
        return fragment.mNearbyStoreListManager;
    }
}
