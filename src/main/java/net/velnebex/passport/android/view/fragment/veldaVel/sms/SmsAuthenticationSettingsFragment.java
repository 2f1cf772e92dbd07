/*
 * Shows the phone number currently set for SMS authentication and offers a reset. onCreate builds
 * the SmsAuthManager from the decoded "payUUID" preference. Each onResume then refetches the
 * setting with the loader showing. The two SmsAuthSettingsCallback handlers, one for the fetch and
 * one for the reset, update the screen through the static accessors at the end. Those accessors
 * hide the loader, fill the number label, report a load failure, and re-enable back after a reset.
 * A reset turns off back on the hosting ModalActivity until endResetRequest runs.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.sms;

import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;

import sms.handlers.SmsAuthSettingsCallback;

import app.support2.ImageProcessor;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import app.dialog.SmsResetTarget;

import app.dispatch.ResponseHandler;

import manager.SmsAuthManager;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.SmsTelResetConfirmDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.helper.ActionBarListener;

import uuid.PayUuidUtil;

import format.DateFormatter;

public class SmsAuthenticationSettingsFragment extends MujiBaseFragment implements SmsResetTarget, ActionBarListener {

  private TextView telNumberLabel;
  private AppCompatButton smsSettingResetButton;
  private View mView;
  private SmsAuthManager smsAuthManager;
  private String uuid;

  /**
   * 申請用アプリ電話番号を取得する
   */
  private ResponseHandler getSMSAuthSettingHandler =
          new SmsAuthSettingsCallback(this, 0);

  /**
   * Used only by resetSMSAuthSetting. The callback must call endResetRequest on completion, or
   * back stays disabled.
   */
  private ResponseHandler resetSMSAuthSettingHandler =
      new SmsAuthSettingsCallback(this, 1);

  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_sms_authentication_setting, container, false);
    telNumberLabel = mView.findViewById(R.id.phone_number);
    smsSettingResetButton = mView.findViewById(R.id.sms_setting_reset_button);
    smsSettingResetButton.setOnClickListener(new AuthenticationSettingAppealClickListener(
        6,
        this));
    return mView;
  }

  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  public void onResume() {
    // The setting is refetched on every resume, not just the first, so the label reflects any
    // change made while the screen was hidden.
    initView();
    super.onResume();
  }

  private void initView() {
    setLoading(true);
    smsAuthManager.fetchSmsAuthSetting(getSMSAuthSettingHandler);
  }

  /**
   * AlertDialogを表示する
   */
  private void showResetDialog() {
    // The dialog receives this fragment as its SmsResetTarget, so confirming there calls
    // resetSMSAuthSetting below.
    SmsTelResetConfirmDialogFragment.newInstance(this)
        .show(getFragmentManager());
  }

  /**
   * リセット実行
   */
  @Override
  public void resetSMSAuthSetting() {
    setLoading(true);
    // Back is turned off before the request starts, so the user cannot leave while the reset is in
    // flight.
    setOnBackPressedEnable(false);
    smsAuthManager.resetSmsAuthSetting(resetSMSAuthSettingHandler);
  }

  private void getSmsAuthSettingOnFailed() {
    // Disables reset when the current setting could not be loaded, then explains why in a dialog.
    smsSettingResetButton.setEnabled(false);
    showErrorDialog(ImageProcessor.getStringById(R.string.error_sms_setting));
  }

  @Override
  public void updateActionBar() {
    clearHeaderItems();
    setMainTitle(getString(R.string.muji_passport_account_sms_authentication_setting));
    setButtonBack();
  }

  @Override
  public boolean onBackPressed() {
    smsAuthManager.cancel();
    setLoading(false);
    return false;
  }

  @Override
  public void onMainTabChanged() {
  }

  private void setLoading(boolean isLoading) {
    mView.findViewById(R.id.progress_loader_layout).setVisibility(isLoading ? View.VISIBLE : View.GONE);
    if (getView() == null) {
      return;
    }
    if (isLoading) {
      getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    } else {
      getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
  }

  private void setOnBackPressedEnable(boolean enable) {
    ((ModalActivity)getActivity()).backPressEnabled = enable;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The manager is built here because onResume's initView uses it, and onCreate always runs
    // before onResume.
    PayUuidUtil payUuidUtil = DateFormatter.getPayUuidUtil();
    String _payUUID = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("payUUID", "");
    if (_payUUID == null || _payUUID.equals("")) {
      _payUUID = "";
    }
    uuid = payUuidUtil.decodeUuid(_payUUID);
    smsAuthManager = new SmsAuthManager(getContext(), uuid);
  }

  // コールバックから画面を操作するためのアクセサ
  public static void hideProgress(SmsAuthenticationSettingsFragment fragment) {
    fragment.setLoading(false);
  }

  public static void showLoadError(SmsAuthenticationSettingsFragment fragment) {
    fragment.getSmsAuthSettingOnFailed();
  }

  /**
   * Only restores back navigation. Hiding the loader is a separate call, hideProgress.
   */
  public static void endResetRequest(SmsAuthenticationSettingsFragment fragment) {
    fragment.setOnBackPressedEnable(true);
  }

  public static TextView getTelNoView(SmsAuthenticationSettingsFragment fragment) {
    return fragment.telNumberLabel;
  }

  public static void showResetDialog(SmsAuthenticationSettingsFragment fragment) {
    fragment.showResetDialog();
  }
}
