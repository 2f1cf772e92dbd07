/*
 * Shows the user's payment method and authentication method, and keeps the on-screen switch,
 * sections and buttons in step with the pay setting fetched from the server. onCreate decodes the
 * stored payUUID and builds the managers. Each onResume runs initView, which restores the switch
 * from preferences and may start a fetch whose handler ends in getPaySettingOnSuccess,
 * getPaySettingOnFailed or getPaySettingOnWithErrorCode. The public static methods at the end let
 * other classes reach these private steps and fields. Back navigation in VeldaVelActivity uses the
 * last location fix to load nearby shops before nextTop picks the starting tab from the size of
 * that list.
 */
package net.velnebex.passport.android.view.fragment.veldaVel;

import callbacks.BiometricAuthCallback;
import app.veldavel.callbacks.NoOpCheckedChangeListener;
import app.veldavel.callbacks.SettlementSettingsCallback;
import app.veldavel.callbacks.SettlementSettingsCheckedListener;
import app.veldavel.callbacks.SettlementSettingsClickListener;

import app.support2.BiometricErrorCode;
import app.support2.ImageProcessor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.ExecutorCompat;
import androidx.fragment.app.Fragment;

import app.passport.callback.ResponseCallback;
import app.callback.CallbackHandler;
import app.dialog.ConfirmDialogListener;
import app.dispatch.ResponseHandler;
import app.dispatch.ShopLoader;

import location.LocationProvider;
import location.LocationCallback;

import gcm.GcmRegistrar;

import androidx.lifecycle.viewmodel.CreationExtras;

import uuid.PayUuidUtil;

import format.DateFormatter;

import manager.AuthManager;
import manager.PaySettingManager;
import manager.SmsAuthManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.VeldaVelActivity;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.Shop;
import net.velnebex.passport.android.model.veldaVel.AuthType;
import net.velnebex.passport.android.model.veldaVel.PaySetting;
import net.velnebex.passport.android.model.veldaVel.PaymentMethod;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.pinInput.AuthLogCallback;
import net.velnebex.passport.android.view.fragment.webview.PaymentSettingsWebViewFragment;
import net.velnebex.passport.android.view.helper.ActionBarListener;

/**
 * Acts as LocationCallback to keep the latest fix, as ConfirmDialogListener to react to the
 * prohibition dialog, and as ActionBarListener to set the title and back button.
 */
public class SettlementSettingsFragment extends MujiBaseFragment
        implements LocationCallback, ActionBarListener, ConfirmDialogListener {

    /**
     * onPositiveClick tests the literal 1, so this value and that check must stay equal.
     */
    private static final int REQUEST_CODE_PAYMENT_PROHIBITION_DIALOG_CLOSE = 1;
    public static final String TAG_SETTLEMENT_SETTINGS_FRAGMENT = "SettlementSettingsFragment";

    private View mView;
    private Location mLocation;
    private LocationProvider mGetLocation;
    private Switch paymentSettingSwitch;
    private ConstraintLayout paymentSettingDescriptionArea;
    private ConstraintLayout paymentSettingArea;
    private TextView paymentStatus;
    private TextView prepaidManageLink;
    private AppCompatButton paymentSettingButton;
    private ConstraintLayout paymentAuthenticationSettingArea;
    private TextView authenticationSettingStatus;
    private AppCompatButton authenticationSettingButton;
    /**
     * Reloaded from preferences on every initView; getPaySettingOnSuccess turns the switch on only
     * while this is false.
     */
    private boolean isPaySettingConfigured;
    /**
     * Set in onCreate; initView refetches when it is exactly an AuthenticationCompleteFragment.
     */
    private Fragment previousFragment;
    private ShopLoader mNearbyStoreListManager;
    /**
     * Both request constants go unchanged into every nearby-store request built by
     * getNearbyStores.
     */
    private final float REQUEST_VALUE_DIST = 3;
    private final String REQUEST_VALUE_MAIN_SHOP_FLG = "1";
    /**
     * Starts empty rather than null, so nextTop's size check works before any shop load has
     * finished.
     */
    private List<Shop> mNearbyShopList = new ArrayList<>();
    /**
     * Set only by nextPaymentSettings and not reset here; once true, every initView fetches and
     * the missing-payment-method dialog is suppressed.
     */
    private boolean isDisplayedPaymentSettings;
    private PaySettingManager paySettingManager;
    private SmsAuthManager smsAuthManager;
    private AuthManager authenticationManager;
    /**
     * Reset to false before each biometric prompt and otherwise written only through
     * setBiometricsAuthenticationFailed.
     */
    private boolean isBiometricsAuthenticationFailed = false;

    /**
     * One handler instance per fragment, reused for every fetch that initView starts.
     */
    private ResponseHandler getPaySettingHandler = new SettlementSettingsCallback(this, 3);
    /**
     * The three auth listeners are created once; initAuthenticationSetting attaches the one
     * matching the current AuthType to authenticationSettingButton.
     */
    private View.OnClickListener onClickListenerForPin = new SettlementSettingsClickListener(this, 3);
    private View.OnClickListener onClickListenerForBiometric = new SettlementSettingsClickListener(this, 4);
    private View.OnClickListener onClickListenerForSms = new SettlementSettingsClickListener(this, 0);
    /**
     * Handed out together with smsAuthManager through the static getters below.
     */
    private ResponseHandler getSMSAuthSettingHandler = new SettlementSettingsCallback(this, 0);

    private void biometricAuthenticate() {
        Context context = getContext();
        Executor executor;
        // Picks an executor that runs prompt callbacks on the main thread: getMainExecutor from
        // API 28, otherwise a Handler on the main looper.
        if (Build.VERSION.SDK_INT >= 28) {
            executor = ContextCompat.getMainExecutor(context);
        } else {
            executor = ExecutorCompat.create(new Handler(context.getMainLooper()));
        }

        BiometricPrompt localBiometricPrompt = new BiometricPrompt(
                this, executor, new BiometricAuthCallback(this, 0)
        );

        BiometricPrompt.PromptInfo.Builder promptInfo = new BiometricPrompt.PromptInfo.Builder();
        promptInfo.setTitle(getString(2131821005, getString(2131820960)));
        promptInfo.setSubtitle(getString(2131821004));
        // Device credentials are not allowed here, so PromptInfo.build() needs this negative
        // button text.
        promptInfo.setNegativeButtonText(getString(2131821003));
        BiometricPrompt.PromptInfo biometricPrompt = promptInfo.build();

        Context context2 = getContext();
        FingerprintManagerCompat localBiometricCompat = null;
        BiometricManager biometricManager = null;
        int status;
        // The framework BiometricManager is used from API 29; older devices fall back to
        // FingerprintManagerCompat, and the fallback values match canAuthenticate's codes so one
        // switch serves both branches.
        if (Build.VERSION.SDK_INT >= 29) {
            biometricManager = context2.getSystemService(BiometricManager.class);
        } else {
            localBiometricCompat = FingerprintManagerCompat.from(context2);
        }

        // Below Q: 12 = no hardware, 11 = nothing enrolled, 0 = ready
        if (Build.VERSION.SDK_INT >= 29) {
            status = biometricManager.canAuthenticate();
        } else if (!localBiometricCompat.isHardwareDetected()) {
            status = 12;
        } else if (!localBiometricCompat.hasEnrolledFingerprints()) {
            status = 11;
        } else {
            status = 0;
        }

        // Only status 0 opens the prompt; 1, 11 and every other code, 12 included, show their own
        // error dialog. For example, a device below API 29 with a sensor but no enrolled
        // fingerprint gets status 11 and the second dialog pair.
        switch (status) {
            case 1:
                showErrorDialog(getString(2131821622), getString(2131821621));
                break;
            case 0:
                // Cleared before each new attempt so that a failure from an earlier prompt does
                // not carry over.
                this.isBiometricsAuthenticationFailed = false;
                AppUtils.logCaller();
                localBiometricPrompt.authenticate(biometricPrompt);
                break;
            case 11:
                showErrorDialog(getString(2131821624), getString(2131821623));
                break;
            default:
                showErrorDialog(getString(2131821618), getString(2131821617));
        }
    }

    private void callPayAuthenticationSettingFlow() {
        // The callback chain is SettlementSettingsCallback mode 1 inside a ResponseCallback inside
        // a CallbackHandler, and that chain gets the request's result.
        SettlementSettingsCallback callBepaidSettings = new SettlementSettingsCallback(this, 1);
        ResponseCallback responseCallback = new ResponseCallback(0, callBepaidSettings);
        CallbackHandler callBack = new CallbackHandler(29, responseCallback);
        // Locks touches and back navigation while the request runs. This method does not undo
        // them; the public static setters below can.
        setLoading(true);
        setOnBackPressedEnable(false);
        // Same null-or-empty normalisation and decoding as in onCreate. A fresh PaySettingManager
        // is built on the app-wide context instead of reusing the field.
        PayUuidUtil payUuidUtil = DateFormatter.getPayUuidUtil();
        String savedPayUUID = PreferenceManager.getDefaultSharedPreferences(ImageProcessor.instance.context)
                .getString("payUUID", "");
        // A null or empty saved UUID both become an empty string before decoding.
        String payUUID = savedPayUUID != null && !savedPayUUID.equals("") ? savedPayUUID : "";
        String encodePayUUID = payUuidUtil.decodeUuid(payUUID);
        PaySettingManager mail = new PaySettingManager(ImageProcessor.instance.context, encodePayUUID);
        mail.execute(callBack);
    }

    /**
     * Resets both sections and disables the switch and buttons. initPaymentSetting(null) hides the
     * prepaid link, while initAuthenticationSetting(null) leaves the auth label as it was.
     */
    private void disableScreen() {
        paymentSettingSwitch.setEnabled(false);
        initPaymentSetting(null);
        setPaymentSettingEnabled(false);
        initAuthenticationSetting(null);
        setAuthenticationSettingEnabled(false);
    }

    /**
     * Stops any earlier provider before replacing it, so only one is running; its fixes arrive in
     * onLocationChangedCall.
     */
    public void getLocation() {
        if (mGetLocation != null) {
            mGetLocation.stop();
        }
        mGetLocation = new LocationProvider(getContext(), this);
        mGetLocation.start();
    }

    /**
     * Requires mNearbyStoreListManager to be non-null; onBackPressed creates it right before
     * calling here.
     */
    private void getNearbyStores(Location location) {
        mNearbyStoreListManager.putLocationParamsWithFlag(
                location.getLatitude(),
                location.getLongitude(),
                REQUEST_VALUE_DIST,
                REQUEST_VALUE_MAIN_SHOP_FLG
        );
        // The callback is assigned before load() so that the result reaches
        // SettlementSettingsCallback mode 2.
        mNearbyStoreListManager.callback = new SettlementSettingsCallback(this, 2);
        mNearbyStoreListManager.load();
    }

    /**
     * On a failed fetch the controls are disabled and a single-message dialog is shown.
     */
    private void getPaySettingOnFailed() {
        disableScreen();
        showErrorDialog(ImageProcessor.getStringById(2131820903));
    }

    private void getPaySettingOnSuccess(final PaySetting paySetting) {
        // Both branches only log the caller; the limitation flag changes nothing else.
        if (paySetting.isPaymentLimitation()) {
            AppUtils.logCaller();
        } else {
            AppUtils.logCaller();
        }

        boolean isPaymentProhibition = paySetting.isPaymentProhibition();
        // Labels are filled before the prohibition check, so a prohibited user still sees the
        // current methods.
        initPaymentSetting(paySetting.getPaymentMethod());
        initAuthenticationSetting(paySetting.getAuthMethod());

        // A prohibition shows a non-cancelable dialog and returns before the buttons are enabled;
        // confirming it disables them in onPositiveClick.
        if (isPaymentProhibition) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(SettlementSettingsFragment.this, REQUEST_CODE_PAYMENT_PROHIBITION_DIALOG_CLOSE, getString(2131821631), getString(2131821630));
            dialog.setCancelable(false);
            dialog.show(getFragmentManager());
            return;
        }

        setPaymentSettingEnabled(true);
        setAuthenticationSettingEnabled(true);

        // With no payment method, the pay setting is marked not configured and the switch and
        // description revert. The dialog is skipped when returning from the payment settings screen.
        if (paySetting.getPaymentMethod() == null) {
            GcmRegistrar.setNotificationEnabled(getContext(), false);
            setPaymentSettingSwitch(false);
            setViewVisibility(false);

            if (!isDisplayedPaymentSettings) {
                showErrorDialog(getString(2131821635), getString(2131821634));
            }
            return;
        }

        // This runs only when the local flag is still off and both methods are present; then the
        // switch is turned on and the pay setting is marked configured.
        if (!isPaySettingConfigured && paySetting.getAuthMethod() != null && paySetting.getPaymentMethod() != null) {
            GcmRegistrar.setNotificationEnabled(getContext(), true);
            setPaymentSettingSwitch(true);
            setViewVisibility(true);
        }
    }

    private void getPaySettingOnWithErrorCode(int errorCode) {
        // For 403 the stored flag is cleared with commit, which writes synchronously. The field
        // isPaySettingConfigured keeps its value until the next initView reloads it.
        if (errorCode == 403) {
            AppUtils.logCaller();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isPaySettingConfigured", false);
            editor.commit();
            // Unlike setPaymentSettingSwitch, this setChecked runs with the current checked-change
            // listener attached, so that listener is notified.
            paymentSettingSwitch.setChecked(false);
            showErrorDialog(ImageProcessor.getStringById(2131821637), ImageProcessor.getStringById(2131821636));
        } else {
            disableScreen();
            showErrorDialog(ImageProcessor.getStringById(2131820902));
        }
    }

    private void initAuthenticationSetting(AuthType authType) {
        if (authType != null) {
            // Array positions 0, 1 and 2 must match PIN, BIOMETRIC and SMS. Any other AuthType
            // leaves label and listener null, which clears the text and removes the button's click
            // listener.
            String[] authenticationArray = getResources().getStringArray(2130903049);
            String label = null;
            View.OnClickListener onClickListener = null;

            if (authType.equals(AuthType.PIN)) {
                label = authenticationArray[0];
                onClickListener = onClickListenerForPin;
            } else if (authType.equals(AuthType.BIOMETRIC)) {
                label = authenticationArray[1];
                onClickListener = onClickListenerForBiometric;
            } else if (authType.equals(AuthType.SMS)) {
                label = authenticationArray[2];
                onClickListener = onClickListenerForSms;
            }

            authenticationSettingStatus.setText(label);
            authenticationSettingButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * The prepaid link is visible only for PREPAID. A method other than PREPAID or CREDIT sets a
     * null label and leaves the link's visibility as it was.
     */
    private void initPaymentSetting(PaymentMethod paymentMethod) {
        if (paymentMethod == null) {
            prepaidManageLink.setVisibility(View.GONE);
            return;
        }

        String[] paymentArray = getResources().getStringArray(2130903050);
        String label = null;

        if (paymentMethod.equals(PaymentMethod.PREPAID)) {
            label = paymentArray[0];
            prepaidManageLink.setVisibility(View.VISIBLE);
        } else if (paymentMethod.equals(PaymentMethod.CREDIT)) {
            label = paymentArray[1];
            prepaidManageLink.setVisibility(View.GONE);
        }

        paymentStatus.setText(label);
    }

    /**
     * Runs on every onResume, so returning from another screen restores the switch from
     * preferences and may refetch.
     */
    private void initView() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        isPaySettingConfigured = sharedPreferences.getBoolean("isPaySettingConfigured", false);
        setPaymentSettingSwitch(isPaySettingConfigured);
        setViewVisibility(isPaySettingConfigured);

        // switchFlag is true after the payment settings screen was opened, or when the page
        // recorded in onCreate is an AuthenticationCompleteFragment, matched by exact class.
        boolean flag1 = isDisplayedPaymentSettings;
        boolean switchFlag = false;
        if (flag1) {
            switchFlag = true;
        } else {
            Fragment frag = previousFragment;
            if (frag != null && AuthenticationCompleteFragment.class.equals(frag.getClass())) {
                switchFlag = true;
            }
        }

        // The fetch happens when the stored flag is set, after the payment settings screen was
        // opened, or when the page recorded in onCreate is AuthenticationCompleteFragment.
        if (isPaySettingConfigured || switchFlag) {
            setLoading(true);
            paySettingManager.execute(getPaySettingHandler);
        }
    }

    /**
     * The flag is set before the activity starts, so the onResume that follows the return makes
     * initView fetch.
     */
    private void nextPaymentSettings() {
        isDisplayedPaymentSettings = true;

        Intent intent = new Intent(getActivity(), ModalActivity.class);
        intent.putExtra("fragmentClass", PaymentSettingsWebViewFragment.class);
        startActivity(intent);
    }

    /**
     * Forwards any "target" extra from the current intent to MainActivity.
     */
    private void nextTop() {
        Intent intent = new Intent(getContext(), MainActivity.class);

        if (getActivity().getIntent().hasExtra("target")) {
            intent.putExtra("target", getActivity().getIntent().getStringExtra("target"));
        }

        // A non-empty nearby list opens the membership card tab; an empty one opens the my shop
        // tab.
        if (mNearbyShopList.size() > 0) {
            intent.putExtra("FIRST_BOTTOM_NAVIGATION", MainActivity.MainTab.MEMBERSHIP_CARD.getIndex());
        } else {
            intent.putExtra("FIRST_BOTTOM_NAVIGATION", MainActivity.MainTab.MY_SHOP.getIndex());
        }

        startActivity(intent);
        // Finishing the host keeps back navigation from returning to this screen.
        getActivity().finish();
    }

    private void setAuthenticationSettingEnabled(boolean isEnable) {
        authenticationSettingButton.setEnabled(isEnable);
    }

    private void setLoading(boolean isLoadingTemp) {
        // FLAG_NOT_TOUCHABLE blocks touches while loading. Without a view the flag is only cleared,
        // never set.
        mView.findViewById(R.id.loading_view).setVisibility(isLoadingTemp ? View.VISIBLE : View.GONE);
        // If the activity is gone as well, even clearing the flag is skipped.
        if (getView() == null && (isLoadingTemp || getActivity() == null)) {
            return;
        }
        if (isLoadingTemp) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Requires the host activity to be a ModalActivity, whose backPressEnabled field is written
     * directly.
     */
    private void setOnBackPressedEnable(boolean isEnable) {
        ((ModalActivity) getActivity()).backPressEnabled = isEnable;
    }

    private void setPaymentSettingEnabled(boolean isEnable) {
        paymentSettingButton.setEnabled(isEnable);
        prepaidManageLink.setEnabled(isEnable);
    }

    private void setPaymentSettingSwitch(boolean b) {
        // A no-op listener is swapped in so the programmatic setChecked does not trigger
        // user-facing logic, and a new SettlementSettingsCheckedListener is attached afterwards on
        // each call.
        paymentSettingSwitch.setOnCheckedChangeListener(new NoOpCheckedChangeListener());
        paymentSettingSwitch.setChecked(b);
        paymentSettingSwitch.setOnCheckedChangeListener(new SettlementSettingsCheckedListener(this));
    }

    private void setViewVisibility(boolean isPaySettingConfig) {
        // True shows the payment and authentication areas and hides the description; false does
        // the reverse.
        if (isPaySettingConfig) {
            paymentSettingDescriptionArea.setVisibility(View.GONE);
            paymentSettingArea.setVisibility(View.VISIBLE);
            paymentAuthenticationSettingArea.setVisibility(View.VISIBLE);
        } else {
            paymentSettingDescriptionArea.setVisibility(View.VISIBLE);
            paymentSettingArea.setVisibility(View.GONE);
            paymentAuthenticationSettingArea.setVisibility(View.GONE);
        }
    }

    /**
     * ViewModel factories asked through this fragment receive an empty set of extras instead of
     * the defaults.
     */
    @Override public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Any pending settings fetch is cancelled. In VeldaVelActivity, nearby stores are looked up
     * only if a location fix exists; otherwise it goes straight to the top screen. The press is
     * always consumed.
     */
    @Override public boolean onBackPressed() {
        // Only the field manager is cancelled; a request started by
        // callPayAuthenticationSettingFlow uses its own manager.
        paySettingManager.cancel();
        setLoading(false);
        // Compares class names exactly, so a subclass of VeldaVelActivity takes the finish branch.
        if (getActivity().getClass().getName().equals(VeldaVelActivity.class.getName())) {
            // A new ShopLoader is created on each back press; onDestroy cancels the latest one.
            mNearbyStoreListManager = new ShopLoader(getActivity());
            if (mLocation != null) {
                getNearbyStores(mLocation);
            } else {
                nextTop();
            }
        } else {
            getActivity().finish();
        }
        return true;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayUuidUtil payUuidUtil = DateFormatter.getPayUuidUtil();
        String savedPayUUID = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("payUUID", "");
        String payUUID = savedPayUUID != null && !savedPayUUID.equals("") ? savedPayUUID : "";
        String encodePayUUID = payUuidUtil.decodeUuid(payUUID);
        // All three managers share the same decoded UUID.
        paySettingManager = new PaySettingManager(
                getContext(),
                encodePayUUID
        );

        smsAuthManager = new SmsAuthManager(
                getContext(),
                encodePayUUID
        );
        authenticationManager = new AuthManager(
                getContext(),
                encodePayUUID
        );

        // The page this one was pushed from is kept. As the first page, previousFragment stays
        // null and initView ignores it.
        List<Fragment> fragmentsList = getFragmentManager().getFragments();
        if (!fragmentsList.isEmpty()) {
            previousFragment = pushedFrom;
        }
    }

    /**
     * Binds every view field; all other methods dereference them, so they rely on this having run
     * first.
     */
    @Override public View onCreateView(LayoutInflater layoutInflator, ViewGroup viewGroup, Bundle savedInstanceState) {
        mView = layoutInflator.inflate(2131492997, viewGroup, false);
        paymentSettingSwitch = mView.findViewById(R.id.payment_setting_switch);
        paymentSettingDescriptionArea = mView.findViewById(R.id.payment_setting_description_area);
        paymentSettingArea = mView.findViewById(R.id.payment_setting_area);
        paymentStatus = mView.findViewById(R.id.payment_status);
        prepaidManageLink = mView.findViewById(R.id.prepaid_manage_link);
        paymentSettingButton = mView.findViewById(R.id.payment_setting_button);
        paymentAuthenticationSettingArea = mView.findViewById(R.id.authentication_setting_area);
        authenticationSettingStatus = mView.findViewById(R.id.authentication_setting_status);
        authenticationSettingButton = mView.findViewById(R.id.authentication_setting_button);
        return mView;
    }

    /**
     * Stops location updates and cancels any shop load before the superclass tears down.
     */
    @Override public void onDestroy() {
        if (mGetLocation != null) {
            mGetLocation.stop();
        }
        if (mNearbyStoreListManager != null) {
            mNearbyStoreListManager.cancel();
        }
        super.onDestroy();
    }

    @Override public void onLocationChangedCall(Location location) {
        // Only the most recent fix is kept; onBackPressed reads it.
        mLocation = location;
    }

    /**
     * Tab changes need no reaction on this screen.
     */
    @Override public void onMainTabChanged() {

    }

    @Override public void onPositiveClick(int requestCode, int which) {
        // Confirming the prohibition dialog keeps both buttons disabled; which button was pressed
        // is ignored.
        if (1 == requestCode) {
            setPaymentSettingEnabled(false);
            setAuthenticationSettingEnabled(false);
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Rebuilding here means any return to the screen reapplies the stored flag and may
        // refetch.
        initView();
    }

    /**
     * Location is started only inside VeldaVelActivity and only when the stored permission flag
     * is true.
     */
    @Override public void onStart() {
        super.onStart();
        if (getActivity().getClass().getName().equals(VeldaVelActivity.class.getName())) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // A missing key counts as no permission, so location is not started.
            boolean isLocationPermission = sharedPreferences.getBoolean("locationPermission", false);

            AppUtils.logCaller();

            if (isLocationPermission) {
                getLocation();
            }
        }
    }

    /**
     * The payment button and prepaid link keep these fixed listeners; the auth button's listener
     * changes with the auth type.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        paymentSettingButton.setOnClickListener(new SettlementSettingsClickListener(this, 1));
        prepaidManageLink.setOnClickListener(new SettlementSettingsClickListener(this, 2));
    }

    @Override public void updateActionBar() {
        // Existing header items are cleared before the title and back button are set.
        clearHeaderItems();
        setMainTitle(getString(2131821633));
        setButtonBack();
    }

    private void setDeviceAuthLog(BiometricErrorCode errorCode) {
        // Logs a BIOMETRIC attempt with the status carried by errorCode; AuthLogCallback gets the
        // response.
        authenticationManager.logAuth(AuthType.BIOMETRIC, errorCode.getStatus(), new AuthLogCallback());
    }

    /** Handler accessors: CallbackHandler reaches the private steps of this screen through these. */
    public static void setFragmentLoading(SettlementSettingsFragment fragment, boolean isLoading) {
        fragment.setLoading(isLoading);
    }

    public static void setFragmentOnBackPressedEnabled(SettlementSettingsFragment fragment, boolean isEnable) {
        fragment.setOnBackPressedEnable(isEnable);
    }

    public static void setFragmentViewVisibility(SettlementSettingsFragment fragment, boolean isPaySettingConfig) {
        fragment.setViewVisibility(isPaySettingConfig);
    }

    public static void handlePaySettingSuccess(SettlementSettingsFragment fragment, PaySetting paySetting) {
        fragment.getPaySettingOnSuccess(paySetting);
    }

    public static void handlePaySettingFailed(SettlementSettingsFragment fragment) {
        fragment.getPaySettingOnFailed();
    }

    public static void handlePaySettingErrorCode(SettlementSettingsFragment fragment, int errorCode) {
        fragment.getPaySettingOnWithErrorCode(errorCode);
    }

    public static void openPaymentSettings(SettlementSettingsFragment fragment) {
        fragment.nextPaymentSettings();
    }

    /**
     * The manager and handler from these two getters belong together: the same UUID-bound SMS
     * manager and the SMS setting handler.
     */
    public static SmsAuthManager getSmsAuthManager(SettlementSettingsFragment fragment) {
        return fragment.smsAuthManager;
    }

    public static ResponseHandler getSmsAuthSettingHandler(SettlementSettingsFragment fragment) {
        return fragment.getSMSAuthSettingHandler;
    }

    public static void triggerBiometricAuthenticate(SettlementSettingsFragment fragment) {
        fragment.biometricAuthenticate();
    }

    public static void triggerPayAuthenticationSettingFlow(SettlementSettingsFragment fragment) {
        fragment.callPayAuthenticationSettingFlow();
    }

    public static void navigateToTop(SettlementSettingsFragment fragment) {
        fragment.nextTop();
    }

    public static List<Shop> getNearbyShopList(SettlementSettingsFragment fragment) {
        return fragment.mNearbyShopList;
    }

    /**
     * Replaces the reference outright; nextTop calls size() on it, so a null list must not be
     * passed.
     */
    public static void setNearbyShopList(SettlementSettingsFragment fragment, List<Shop> nearbyShopList) {
        fragment.mNearbyShopList = nearbyShopList;
    }

    /**
     * Returns null until the first back press inside VeldaVelActivity creates a loader.
     */
    public static ShopLoader getNearbyStoreListManager(SettlementSettingsFragment fragment) {
        return fragment.mNearbyStoreListManager;
    }

    /**
     * Apart from the reset in biometricAuthenticate, this is the only writer of the flag.
     */
    public static void setBiometricsAuthenticationFailed(SettlementSettingsFragment fragment, boolean failed) {
        fragment.isBiometricsAuthenticationFailed = failed;
    }

    /**
     * Records a biometric result; a code that names no known error is not recorded.
     */
    public static void writeDeviceAuthLog(SettlementSettingsFragment fragment, BiometricErrorCode errorCode) {
        if (errorCode != null) {
            fragment.setDeviceAuthLog(errorCode);
        }
    }
}
