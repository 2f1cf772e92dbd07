/*
 * Shows the pay terms of use, which must be accepted before moving on. The title and body are read
 * from assets, and the agree button stays disabled until the checkbox is ticked. Links in the body
 * go through a `LinkMovementHandler` to a callback. The callback objects created with indices 0 to
 * 3 feed results back through the static accessors. After `nextSettlementSettings` loads the
 * master list, `setPayAcceptDate` stores the acceptance time and the terms version and apply date.
 * `nextScreen` then picks the follow-up by the class of the page this one was pushed from. In
 * forced mode, opened with `forcedAgreement` set, an update dialog appears on start and back is
 * swallowed. `forcedAgreement` then stores the version from the passed list and restarts
 * `MainActivity` with any deep-link extras.
 */
package net.velnebex.passport.android.view.fragment.veldaVel;

import app.veldavel.callbacks.VeldaVelAgreementCallback;
import handlers.PassportPayClickListener;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.support2.AssetReader;
import app.support2.LocaleConstants;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.ConfirmDialogListener;

import app.dispatch.LoadCallback;
import app.dispatch.MasterList;
import app.dispatch.ResponseHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import manager.PrepaidManager;

import text.LinkMovementHandler;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.GeneralItem;
import net.velnebex.passport.android.model.GeneralList;
import net.velnebex.passport.android.view.fragment.webview.OtherListWebViewFragment;
import net.velnebex.passport.android.view.fragment.webview.PrepaidManagementWebViewFragment;
import net.velnebex.passport.android.view.helper.ActionBarListener;

public class VeldaVelAgreementFragment extends MujiBaseFragment implements ConfirmDialogListener, ActionBarListener {

    /**
     * Dialog request code used when the terms assets cannot be read.
     */
    private static final int TERM_OF_SERVICE_READ_ERROR_CODE = 100;
    private static final int REGISTER_PAY_AGREEMENT_API_ERROR_CODE = 200;
    private static final int ASSIGN_PREPAID_CARD_API_ERROR_CODE = 300;

    /**
     * Request code for the prepaid web view opened in `nextScreen`; `onActivityResult` finishes
     * the host for it whatever the result.
     */
    private static final int REQUEST_CODE_PREPAID_CLOSE = 100;
    /**
     * Request code of the update dialog shown in `onStart`, which is created with no listener.
     */
    private static final int REQUEST_CODE_FORCED_AGREEMENT = 400;

    // Request
    public static final String KEY_FORCED_AGREEMENT = "forcedAgreement";
    /**
     * Parcelable terms list; it must be present in forced mode, because `onStart` and
     * `forcedAgreement` read it directly.
     */
    public static final String KEY_GENERAL_LIST = "generalList";
    public static final String KEY_NEEDS_SHOW_FORCED_AGREEMENT_DIALOG =
            "needsShowForcedAgreementDialog";

    // View
    private TextView mTermOfService;
    private TextView mTermOfServiceTitle;
    private CheckBox mAgreementCheckBox;
    private AppCompatButton mAgreementButton;
    private PrepaidManager prepaidManager;
    /**
     * Set only in `nextSettlementSettings`, and read by `setPayAcceptDate`, which must therefore
     * run after that load.
     */
    private MasterList generalListForVersionCheckManager;

    // Variable
    private boolean isChecked = false;
    /**
     * Written and read only through the static `setUuid` and `getUuid` accessors.
     */
    private String uuid;
    private View mView;
    private boolean isForcedAgreement;
    private GeneralList generalList;
    private boolean needsShowForcedAgreementDialog;
    private String target;
    private String shopCode;
    private String countryCode;
    private String janCode;
    private String fromMuji;

    private Fragment beforeFragment;

    /**
     * Each callback is bound to this fragment with an index. Index 1 is handed out by
     * `getRegisterPayAgreementAndUuidHandler`, and index 3 becomes the master-list callback in
     * `nextSettlementSettings`.
     */
    private ResponseHandler registerPayAgreementAndUuidHandler = new VeldaVelAgreementCallback(this, 1);

    private ResponseHandler assignPrepaidCardHandler = new VeldaVelAgreementCallback(this, 2);

    private LoadCallback getGeneralListHandler = new VeldaVelAgreementCallback(this, 3);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the page this one was pushed from; nextScreen picks the follow-up screen by its
        // exact class.
        FragmentManager fgManager = getFragmentManager();
        List<Fragment> fragmentList = fgManager.getFragments();
        // `pushedFrom` is copied only when the manager holds fragments; otherwise `beforeFragment`
        // stays null.
        if (!fragmentList.isEmpty()) {
            beforeFragment = pushedFrom;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys leave both flags false and all strings null, so the screen behaves as
            // an ordinary, unforced agreement.
            isForcedAgreement = bundle.getBoolean(KEY_FORCED_AGREEMENT, false);
            generalList = bundle.getParcelable(KEY_GENERAL_LIST);
            needsShowForcedAgreementDialog =
                    bundle.getBoolean(KEY_NEEDS_SHOW_FORCED_AGREEMENT_DIALOG, false);
            target = bundle.getString("target", null);
            shopCode = bundle.getString("scheme_shop_code", null);
            countryCode = bundle.getString("countryCode", null);
            janCode = bundle.getString("scheme_jan_code", null);
            fromMuji = bundle.getString("scheme_from_muji", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_setting_passport_pay_agreement_layout,
                container, false);
        // 初期化
        mTermOfServiceTitle = mView.findViewById(R.id.passport_pay_term_of_service_title);
        mTermOfService = mView.findViewById(R.id.passport_pay_term_of_service);
        mAgreementCheckBox = mView.findViewById(R.id.passport_pay_agreement_check_box);
        mAgreementButton = mView.findViewById(R.id.passport_pay_agreement_button);
        prepaidManager = new PrepaidManager(getContext());

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog needs both flags and a matching item in the list. Its title is formatted with
        // the number of list entries, and its message is the item's `option3`.
        if (isForcedAgreement && needsShowForcedAgreementDialog) {
            GeneralItem mujiVeldaVelItem = generalList.getMujiVeldaVelItem();
            if (mujiVeldaVelItem != null) {
                AlertDialogFragment
                        .newInstance(null, REQUEST_CODE_FORCED_AGREEMENT,
                                getString(R.string.message_title_term_updated,
                                        generalList.getList()
                                                .size()), mujiVeldaVelItem.getOption3())
                        .show(getFragmentManager());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // `init` runs before the listeners are attached, so the restored state does not go through
        // the click handlers.
        init();
        readTermOfService();
        // One listener class serves both views: index 0 for the checkbox, index 1 for the agree
        // button.
        mAgreementCheckBox
                .setOnClickListener(new PassportPayClickListener(this, 0));
        mAgreementButton
                .setOnClickListener(new PassportPayClickListener(this, 1));

        LinkMovementHandler linkMovementHandler = new LinkMovementHandler();
        // Taps on links in the terms text reach callback index 0, which can open the URL through
        // `invokeNextTermOfServiceUrl`.
        linkMovementHandler.callback = new VeldaVelAgreementCallback(this, 0);
        mTermOfService.setMovementMethod(linkMovementHandler);
    }

    private void init() {
        mAgreementCheckBox.setChecked(isChecked);
        changeAgreeStatus();
    }

    private void changeAgreeStatus() {
        // Keeps the button enabled exactly when the box is checked, and copies that state into
        // `isChecked`.
        if (mAgreementCheckBox.isChecked()) {
            mAgreementButton.setEnabled(true);
            isChecked = true;
        } else {
            mAgreementButton.setEnabled(false);
            isChecked = false;
        }
    }

    private void readTermOfService() {
        try {
            // Throws if the fragment has no context. A read failure shows an error dialog whose
            // positive click leaves through `onPositiveClick`.
            mTermOfServiceTitle.setText(AssetReader.readAsset(Objects.requireNonNull(getContext()),
                    getString(R.string.file_name_term_of_service_passport_pay_title)));
            mTermOfService.setText(AssetReader.readAsset(Objects.requireNonNull(getContext()),
                    getString(R.string.file_name_term_of_service_passport_pay)));
        } catch (IOException e) {
            AlertDialogFragment.newInstance(this, TERM_OF_SERVICE_READ_ERROR_CODE,
                    getResources().getString(R.string.defining_text_dont_read_terms_of_service))
                    .show(getFragmentManager());
        }
    }

    private void setPayAcceptDate() {
        // Produces a 14-digit timestamp laid out as year, month, day, hour, minute and second,
        // formatted with the Japan locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
                LocaleConstants.japanLocale);
        String now = sdf.format(new Date());
        // プリファレンスへ保存
        SharedPreferences.Editor preferencesEditor = PreferenceManager
                .getDefaultSharedPreferences(getContext()).edit();
        preferencesEditor.putString("payAcceptDate", now);
        preferencesEditor.commit();
        // プリファレンスへMUJIPASSPORTPAYの利用規約バージョンと適用日を追加
        GeneralList fliteredGeneralList = generalListForVersionCheckManager.findTermsOfUse();
        if (fliteredGeneralList != null) {
            GeneralItem generalItem = fliteredGeneralList.getMujiVeldaVelItem();
            if (generalItem != null && !TextUtils.isEmpty(generalItem.getOption1())
                    && !TextUtils.isEmpty(generalItem.getOption2())) {
                SharedPreferences.Editor preferencesEditor1 = PreferenceManager
                        .getDefaultSharedPreferences(getContext()).edit();
                preferencesEditor1.putString(
                        "mujiVeldaVelTermOfUseVersion",
                        generalItem.getOption1());
                preferencesEditor1.commit();
                SharedPreferences.Editor preferencesEditor2 = PreferenceManager
                        .getDefaultSharedPreferences(getContext()).edit();
                preferencesEditor2.putString(
                        "mujiVeldaVelTermOfUseApplyDate",
                        generalItem.getOption2());
                preferencesEditor2.commit();
            }
        }
    }

    private void setLoading(boolean enabled) {
        // Shows the overlay, then adds or clears a window flag that blocks touches until loading
        // ends.
        mView.findViewById(R.id.loading_view).setVisibility(enabled ? View.VISIBLE : View.GONE);

        if (getView() == null) {
            return;
        }

        if (enabled) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public boolean onBackPressed() {
        // Returns true only in forced mode, where nothing else is done, so the user stays on the
        // terms; otherwise it returns false.
        return isForcedAgreement;
    }

    @Override
    public void onPositiveClick(int which, int selectId) {
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Pops this page when more than one back-stack entry exists; with one or none, back is
            // passed to the activity.
            if (fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void updateActionBar() {
        // Makes the header visible again, since `PaymentUseAppealFragment` hides it in its
        // new-download flow.
        if (getActivity().findViewById(R.id.header_act).getVisibility() == View.GONE) {
            getActivity().findViewById(R.id.header_act).setVisibility(View.VISIBLE);
        }
        clearHeaderItems();
        setMainTitle(getString(R.string.setting_passport_pay_agreement_title));
        // Forced mode gets no back button.
        if (!isForcedAgreement) {
            setButtonBack();
        }
    }

    /**
     * Assumes the host is a `ModalActivity`; the cast fails for any other host.
     */
    private void setOnBackPressedEnable(boolean enabled) {
        ((ModalActivity) getActivity()).backPressEnabled = enabled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only `REQUEST_CODE_PREPAID_CLOSE` is handled, and the result code is not checked.
        switch (requestCode) {
            case REQUEST_CODE_PREPAID_CLOSE:
                getActivity().finish();
                break;
        }
    }

    private void nextScreen() {
        // Matches exact classes, so subclasses do not count. When the previous page is neither
        // class, nothing happens.
        if (PrepaidDescriptionFragment.class.equals(beforeFragment.getClass())) {
            Intent intent = new Intent(getActivity(), ModalActivity.class);
            intent.putExtra("fragmentClass",
                    PrepaidManagementWebViewFragment.class);
            startActivityForResult(intent, REQUEST_CODE_PREPAID_CLOSE);
        } else if (PaymentUseAppealFragment.class.equals(beforeFragment.getClass())) {
            pushFragment(new AuthenticationSettingAppealFragment());
        }
    }

    private void nextSettlementSettings() {
        // 利用規約のバージョン確認用のMasterListを生成
        generalListForVersionCheckManager = new MasterList(getContext());
        generalListForVersionCheckManager.callback = getGeneralListHandler;
        generalListForVersionCheckManager.load();
    }

    private void nextTermOfServiceUrl(String url) {
        // The URL is passed under the `web_view_url` key.
        Fragment mFragment = new OtherListWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("web_view_url", url);
        mFragment.setArguments(bundle);
        pushFragment(mFragment);
    }

    private void forcedAgreement() {
        // Stores `option1` and `option2` without the emptiness checks that `setPayAcceptDate`
        // applies.
        GeneralItem mujiVeldaVelItem = generalList.getMujiVeldaVelItem();
        SharedPreferences.Editor preferencesEditor1 = PreferenceManager
                .getDefaultSharedPreferences(getContext()).edit();
        preferencesEditor1
                .putString("mujiVeldaVelTermOfUseVersion",
                        mujiVeldaVelItem.getOption1());
        preferencesEditor1.commit();
        SharedPreferences.Editor preferencesEditor2 = PreferenceManager
                .getDefaultSharedPreferences(getContext()).edit();
        preferencesEditor2.putString(
                "mujiVeldaVelTermOfUseApplyDate",
                mujiVeldaVelItem.getOption2());
        preferencesEditor2.commit();
        Intent intent = new Intent(getContext(), MainActivity.class);

        // Only one deep link is forwarded, in the order shop, JAN, then from-MUJI. For example, a
        // shop code together with a JAN code forwards only the shop code and its country code.
        if (!TextUtils.isEmpty(shopCode) || !TextUtils.isEmpty(janCode)
                || !TextUtils.isEmpty(fromMuji)) {
            if (!TextUtils.isEmpty(shopCode)) {
                intent.putExtra("scheme_shop_code", shopCode);
                intent.putExtra("countryCode", countryCode);
            } else if (!TextUtils.isEmpty(janCode)) {
                intent.putExtra("scheme_jan_code", janCode);
            } else if (!TextUtils.isEmpty(fromMuji)) {
                intent.putExtra("scheme_from_muji", fromMuji);
            }
            startActivity(intent);
            getActivity().finish();
        } else if (TextUtils.isEmpty(target)) {
            // With no deep link and no target, an existing `MainActivity` is brought back to the
            // top instead of a second one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            getActivity().finish();
        } else {
            // Forwards the target extra unchanged, without the clear-top flags.
            intent.putExtra("target", target);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Supplies empty creation extras instead of any built from the arguments.
        return CreationExtras.Empty.INSTANCE;
    }

    // コールバックから画面を操作するためのアクセサ
    public static void invokeNextTermOfServiceUrl(VeldaVelAgreementFragment fragment, String url) {
        // These statics let callback classes outside this package run the private steps and read
        // or set private fields.
        fragment.nextTermOfServiceUrl(url);
    }

    public static void invokeSetLoading(VeldaVelAgreementFragment fragment, boolean enabled) {
        fragment.setLoading(enabled);
    }

    public static void invokeSetOnBackPressedEnable(VeldaVelAgreementFragment fragment, boolean enabled) {
        fragment.setOnBackPressedEnable(enabled);
    }

    public static String getUuid(VeldaVelAgreementFragment fragment) {
        return fragment.uuid;
    }

    public static void setUuid(VeldaVelAgreementFragment fragment, String uuid) {
        fragment.uuid = uuid;
    }

    public static void invokeSetPayAcceptDate(VeldaVelAgreementFragment fragment) {
        fragment.setPayAcceptDate();
    }

    public static void invokeNextScreen(VeldaVelAgreementFragment fragment) {
        fragment.nextScreen();
    }

    public static ResponseHandler getRegisterPayAgreementAndUuidHandler(VeldaVelAgreementFragment fragment) {
        // Returns the index-1 callback object made with this fragment, for use as a request
        // handler.
        return fragment.registerPayAgreementAndUuidHandler;
    }

    public static void invokeChangeAgreeStatus(VeldaVelAgreementFragment fragment) {
        fragment.changeAgreeStatus();
    }

    public static boolean isForcedAgreement(VeldaVelAgreementFragment fragment) {
        return fragment.isForcedAgreement;
    }

    public static void invokeForcedAgreement(VeldaVelAgreementFragment fragment) {
        // Writes the stored terms values and finishes the host, so it should run only when the
        // arguments held a terms list.
        fragment.forcedAgreement();
    }

    public static void invokeNextSettlementSettings(VeldaVelAgreementFragment fragment) {
        fragment.nextSettlementSettings();
    }
}
