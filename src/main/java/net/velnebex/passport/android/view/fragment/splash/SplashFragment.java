package net.velnebex.passport.android.view.fragment.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.dialog.ConfirmDialogListener;
import app.dispatch.MasterList;
import app.dispatch.ResponseHandler;
import app.passport.callback.ResponseCallback;
import app.request.AsyncTaskBase;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

import net.velnebex.passport.android.AgreementActivity;
import net.velnebex.passport.android.IntroductionActivity;
import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.GeneralItem;
import net.velnebex.passport.android.model.GeneralList;
import net.velnebex.passport.android.view.activity.MaintenanceActivity;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.VeldaVelAgreementFragment;

import org.json.JSONObject;

/**
 * The start-up checks, run one after the other by SplashCallback: app-auth key (registered users
 * only), status, master list (required version, maintenance, default user icon), session, then
 * the barcode PIN check (registered users only, retried through CheckBarcodePinErrorDialog). At
 * the end SplashTask starts the FCM registration and proceed() opens the next screen:
 * maintenance, introduction, forced agreement, forced pay terms or main.
 */
public class SplashFragment extends Fragment implements ConfirmDialogListener {

    /**
     * Request code of the dialog that SplashCallback shows when the status check answers 201.
     */
    public static final int REQUEST_CODE_STATUS_ERROR = 201;
    /**
     * Result code of the master list while the service is in maintenance.
     */
    public static final int RESULT_CODE_MAINTENANCE = 40001;
    private static final long PROCEED_DELAY_MILLIS = 500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MasterList masterList;
    private int resultCode;
    private GeneralItem maintenanceItem;
    private BarcodePinRequest barcodePinRequest;

    /**
     * Answer of the barcode PIN check: a network failure offers a retry, any answer of the server
     * ends the checks.
     */
    public final ResponseHandler checkBarcodePinHandler = new ResponseHandler() {
        @Override
        public void onSuccess(JSONObject jSONObject) {
            finishChecks(SplashFragment.this);
        }

        @Override
        public void onFailed(String message) {
            AppUtils.logCaller();
            if (isAdded()) {
                CheckBarcodePinErrorDialog.newInstance(SplashFragment.this, null).show(getParentFragmentManager());
            }
        }

        @Override
        public void onSuccessWithErrorCode(int resultCode) {
            AppUtils.logCaller();
            finishChecks(SplashFragment.this);
        }
    };

    /**
     * Sends the barcode PIN check; CheckBarcodePinErrorDialog sends it again after a failure.
     */
    public static final class BarcodePinRequest extends AsyncTaskBase {

        public BarcodePinRequest(Context context) {
            super(context);
        }

        public void execute(ResponseHandler handler) {
            MultiPurposeHandler.create(context);
            ResponseCallback params = MultiPurposeHandler.buildParamsWithBarcode();
            sendRequest(apiUrl(context, R.string.api_check_barcode_pin), handler, params, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        barcodePinRequest = new BarcodePinRequest(requireContext().getApplicationContext());
        if (isRegistered(requireContext())) {
            requestAppAuthKey();
        } else {
            requestStatus();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Only the dialog of a 201 status answer comes here: the service cannot be used, so the app
     * closes.
     */
    @Override
    public void onPositiveClick(int requestCode, int which) {
        if (requestCode == REQUEST_CODE_STATUS_ERROR && getActivity() != null) {
            getActivity().finish();
        }
    }

    private static boolean isRegistered(Context context) {
        return !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(context).getString("barcodeNo", ""));
    }

    private static String apiUrl(Context context, int pathId) {
        return CommonUtils.joinPath(context.getString(R.string.url_appserver), context.getString(pathId));
    }

    private void send(int pathId, ResponseHandler responseHandler, boolean withBarcode) {
        Context context = requireContext().getApplicationContext();
        MultiPurposeHandler.create(context);
        ResponseCallback params = withBarcode ? MultiPurposeHandler.buildParamsWithBarcode() : MultiPurposeHandler.buildDefaultParams();
        new AsyncTaskBase(context).sendRequest(apiUrl(context, pathId), responseHandler, params, false);
    }

    private void requestAppAuthKey() {
        send(R.string.api_app_auth_key, new SplashCallback(this, 0), true);
    }

    private void requestStatus() {
        send(R.string.api_check_status, new SplashCallback(this, 1), false);
    }

    private void requestMasterList() {
        masterList = new MasterList(requireContext().getApplicationContext());
        masterList.callback = new SplashCallback(this, 2);
        masterList.load();
    }

    private void requestSession() {
        send(R.string.api_check_session, new SplashCallback(this, 3), true);
    }

    public static void onAppAuthKeySaved(SplashFragment fragment) {
        if (fragment.isAdded()) {
            fragment.requestStatus();
        }
    }

    /**
     * Without a new key the stored one stays in use.
     */
    public static void onAppAuthKeyFailed(SplashFragment fragment) {
        if (fragment.isAdded()) {
            fragment.requestStatus();
        }
    }

    public static void onStatusChecked(SplashFragment fragment) {
        if (fragment.isAdded()) {
            fragment.requestMasterList();
        }
    }

    public static void onMasterListChecked(SplashFragment fragment) {
        if (fragment.isAdded()) {
            fragment.requestSession();
        }
    }

    /**
     * The session check may have wiped the preferences, so the registration is read again here.
     */
    public static void onSessionChecked(SplashFragment fragment) {
        if (!fragment.isAdded()) {
            return;
        }
        if (isRegistered(fragment.requireContext())) {
            getRequest(fragment).execute(fragment.checkBarcodePinHandler);
        } else {
            finishChecks(fragment);
        }
    }

    private static void finishChecks(SplashFragment fragment) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.handler.post(new SplashTask(fragment, 0));
        fragment.handler.postDelayed(new SplashTask(fragment, 1), PROCEED_DELAY_MILLIS);
    }

    /**
     * Opens the screen that follows the splash and closes the splash.
     */
    public static void proceed(SplashFragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent;
        Bundle launchExtras = activity.getIntent().getExtras();
        if (fragment.resultCode == RESULT_CODE_MAINTENANCE && fragment.maintenanceItem != null) {
            intent = new Intent(activity, MaintenanceActivity.class);
            intent.putExtra("KEY_MAINTENANCE_ITEM", fragment.maintenanceItem);
        } else if (!isRegistered(activity)) {
            intent = new Intent(activity, IntroductionActivity.class);
        } else if (fragment.masterList != null && fragment.masterList.isTermsOfUseOutdated()) {
            intent = new Intent(activity, AgreementActivity.class);
            intent.putExtra("forcedAgreement", true);
            intent.putExtra("needsShowForcedAgreementDialog", true);
            intent.putExtra("generalList", fragment.masterList.buildTermsList());
        } else if (isPayTermsOutdated(activity, fragment.masterList)) {
            // The pay terms in forced mode; after Agree they open the main screen with the push
            // target or the link's scheme_* extras.
            intent = new Intent(activity, ModalActivity.class);
            if (launchExtras != null) {
                intent.putExtras(launchExtras);
            }
            intent.putExtra("fragmentClass", VeldaVelAgreementFragment.class);
            intent.putExtra(VeldaVelAgreementFragment.KEY_FORCED_AGREEMENT, true);
            intent.putExtra(VeldaVelAgreementFragment.KEY_NEEDS_SHOW_FORCED_AGREEMENT_DIALOG, true);
            intent.putExtra(VeldaVelAgreementFragment.KEY_GENERAL_LIST, fragment.masterList.findTermsOfUse());
        } else {
            intent = new Intent(activity, MainActivity.class);
            // The push target and the link's scheme_* extras go on to the main screen.
            if (launchExtras != null) {
                intent.putExtras(launchExtras);
            }
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * True for a member who uses pay (payUUID stored) when the master list's pay terms version is
     * above the accepted one (mujiVeldaVelTermOfUseVersion).
     */
    private static boolean isPayTermsOutdated(Context context, MasterList masterList) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        GeneralList terms = masterList == null || TextUtils.isEmpty(preferences.getString("payUUID", "")) ? null : masterList.findTermsOfUse();
        GeneralItem payItem = terms != null ? terms.getMujiVeldaVelItem() : null;
        try {
            return payItem != null && Integer.parseInt(payItem.getOption1()) > Integer.parseInt(preferences.getString("mujiVeldaVelTermOfUseVersion", ""));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static MasterList getMasterList(SplashFragment fragment) {
        return fragment.masterList;
    }

    public static void setResultCode(SplashFragment fragment, int resultCode) {
        fragment.resultCode = resultCode;
    }

    public static int getResultCode(SplashFragment fragment) {
        return fragment.resultCode;
    }

    public static void setMaintenanceItem(SplashFragment fragment, GeneralItem item) {
        fragment.maintenanceItem = item;
    }

    public static BarcodePinRequest getRequest(SplashFragment fragment) {
        return fragment.barcodePinRequest;
    }
}
