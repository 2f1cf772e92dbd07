/*
 * Lets the user pick PIN, biometric or SMS as the payment authentication method and then saves
 * that choice. onCreateView decodes the stored pay UUID and builds the pay-setting and SMS
 * managers. onViewCreated then starts the pay-setting fetch and installs six click listeners.
 * Three result handlers and those listeners read and write the private state through the public
 * static bridges; selectedAuthType and smsAuthSetting are the state they share. On completion,
 * executeComplete sends the user to set up the chosen method if it is not ready, and otherwise
 * sends an UpdatePayAuthMethodRequest.
 */
package net.velnebex.passport.android.view.fragment.veldaVel;

import app.veldavel.callbacks.AuthenticationSelectionResultHandler;

import app.support.CommonUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.dispatch.ResponseHandler;

import manager.SmsAuthManager;
import manager.UpdatePayAuthMethodRequest;
import manager.PaySettingManager;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.veldaVel.AuthType;
import net.velnebex.passport.android.model.veldaVel.PaySetting;
import net.velnebex.passport.android.model.veldaVel.SMSAuthSetting;
import net.velnebex.passport.android.view.fragment.veldaVel.biometrics.RegisterBiometricsFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.pinInput.NewPinInputFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationRegistrationFragment;
import net.velnebex.passport.android.view.helper.ActionBarListener;

import app.veldavel.callbacks.AuthenticationSelectionClickListener;

import uuid.PayUuidUtil;
import format.DateFormatter;
import app.support2.ImageProcessor;

public class AuthenticationSelectionFragment extends MujiBaseFragment implements ActionBarListener {

  private RadioGroup mAuthTypeRadioGroup;
  private AppCompatRadioButton mPinRadioButton;
  private AppCompatRadioButton mBioRadioButton;
  private AppCompatRadioButton mSmsRadioButton;
  private AppCompatButton mPinSettingButton;
  private AppCompatButton mSmsSettingButton;
  private AppCompatButton mCompleteButton;
  private View mView;
  /**
   * Null until setAuthType or setSelectedAuthType assigns it; executeComplete calls equals on it,
   * so a type must be chosen before completion runs.
   */
  private AuthType selectedAuthType;
  /**
   * Decoded once in onCreateView and shared by both managers and the update request.
   */
  private String uuid;
  private PaySetting paymentSetting;
  /**
   * Assigned from outside through setSmsAuthSetting. setAuthType(SMS) and executeComplete read its
   * phone number, so it must be set before either uses SMS.
   */
  private SMSAuthSetting smsAuthSetting;
  private PaySettingManager paySettingManager;
  private SmsAuthManager smsAuthManager;


  /**
   * The three handlers share one class; the integer 0, 1 or 2 selects pay-setting info, SMS
   * setting or method-update handling.
   */
  private ResponseHandler getVeldaVelInfoHandler = new AuthenticationSelectionResultHandler(this, 0);

  private ResponseHandler getSMSAuthSettingHandler = new AuthenticationSelectionResultHandler(this, 1);

  private ResponseHandler updatePayAuthMethodHandler = new AuthenticationSelectionResultHandler(this, 2);

  /**
   * The biometric option shows where biometrics can be used; the version error notice shows in its
   * place where they cannot.
   */
  private void changeLayoutDisplayStatus(boolean available) {
    // Called from start with CommonUtils.canUseBiometric(), so the radio row and the notice are
    // never both visible.
    if (available) {
      mView.findViewById(R.id.auth_bio).setVisibility(View.VISIBLE);
      mView.findViewById(R.id.biometric_authentication_support_version_error).setVisibility(View.GONE);
    }else {
      mView.findViewById(R.id.auth_bio).setVisibility(View.GONE);
      mView.findViewById(R.id.biometric_authentication_support_version_error).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Disables the group and every button separately, since disabling a RadioGroup does not disable
   * its children.
   */
  private void disableButton() {
    mAuthTypeRadioGroup.setEnabled(false);
    mPinRadioButton.setEnabled(false);
    mBioRadioButton.setEnabled(false);
    mSmsRadioButton.setEnabled(false);
    mPinSettingButton.setEnabled(false);
    mSmsSettingButton.setEnabled(false);
    mCompleteButton.setEnabled(false);
  }

  /**
   * Checks run in order, and the first unmet one pushes a setup screen and returns without sending
   * any request. For example, SMS chosen with an empty phone number pushes
   * SmsAuthenticationRegistrationFragment. A ready PIN, biometric or SMS choice reaches
   * updateUserAuthentication.
   */
  private void executeComplete() {
    // ①選択したPINを設定していない場合
    if (selectedAuthType.equals(AuthType.PIN)) {
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ImageProcessor.instance.context);
      String pinCode = pref.getString("pinCode", "");
      // A null or empty stored PIN both count as not set.
      String value = (pinCode == null || pinCode.equals("")) ? "" : pinCode;
      if (value.isEmpty()) {
        pushFragment(new NewPinInputFragment());
        return;
      }
    }
    // ②選択したBIOを使用可能ではないもしくは未設定の場合
    if (selectedAuthType.equals(AuthType.BIOMETRIC) && CommonUtils.canUseBiometric()) {
      Context context = ImageProcessor.instance.context;
      BiometricManager biometricManagerR = null;
      FingerprintManagerCompat biometricCompat = null;
      // Android Q and later query the platform BiometricManager; earlier versions use
      // FingerprintManagerCompat.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        biometricManagerR = context.getSystemService(BiometricManager.class);
      } else {
        biometricCompat = FingerprintManagerCompat.from(context);
      }
      int canAuthenticate;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        canAuthenticate = biometricManagerR.canAuthenticate();
      } else if (biometricCompat.isHardwareDetected()) {
        canAuthenticate = biometricCompat.hasEnrolledFingerprints() ? BiometricManager.BIOMETRIC_SUCCESS : BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
      } else {
        canAuthenticate = BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
      }

      // Any code other than BIOMETRIC_SUCCESS, such as NONE_ENROLLED, counts as unavailable and
      // opens RegisterBiometricsFragment.
      boolean isAvailableOSSettingAndHardware = (canAuthenticate != BiometricManager.BIOMETRIC_SUCCESS) ? false : true;
      if (!isAvailableOSSettingAndHardware) {
        pushFragment(new RegisterBiometricsFragment(), "RegisterBiometricsFragment");
        return;
      }
    }
    // ③選択したSMSが登録されていない場合
    if (selectedAuthType.equals(AuthType.SMS) && TextUtils.isEmpty(smsAuthSetting.getSMSTelNo())) {
      pushFragment(new SmsAuthenticationRegistrationFragment());
      return;
    }

    // ①~③に当てはまらない場合、本人認証方法の更新をリクエストする
    updateUserAuthentication();
  }

  public static AppCompatRadioButton getBioRadioButton(AuthenticationSelectionFragment fragment){
    return fragment.mBioRadioButton;
  }

  public static AppCompatButton getCompleteButton(AuthenticationSelectionFragment fragment){
    return fragment.mCompleteButton;
  }

  private void getVeldaVelInfo() {
    PayUuidUtil payUuidUtil = DateFormatter.getPayUuidUtil();
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
    String payUUID = pref.getString("payUUID", "");
    String uuid = (!(payUUID == null) && !payUUID.equals("")) ? payUUID : "";
    payUuidUtil.getClass();
    PayUuidUtil.decode(uuid);
    // The loader blocks input while paySettingManager runs; getVeldaVelInfoHandler receives the
    // result.
    setLoading(true);
    paySettingManager.execute(getVeldaVelInfoHandler);
  }

  private void getSmsAuthSettingInfo() {
    setLoading(true);
    // The loader is shown first so the screen stays covered until the SMS setting arrives at
    // getSMSAuthSettingHandler.
    smsAuthManager.fetchSmsAuthSetting(getSMSAuthSettingHandler);
  }

  public static AppCompatRadioButton getPinRadioButton(AuthenticationSelectionFragment fragment){
    return fragment.mPinRadioButton;
  }

  public static AppCompatRadioButton getSmsRadioButton(AuthenticationSelectionFragment fragment){
    return fragment.mSmsRadioButton;
  }

  private void initAuthType(AuthType type) {
    // いずれかの選択ボタンが押されている場合は現在の選択を保持する
    if (mPinRadioButton.isChecked() || mBioRadioButton.isChecked() || mSmsRadioButton.isChecked()) {
      mCompleteButton.setEnabled(true);
      return;
    }

    setAuthType(type);
  }

  public static PaySetting getPaymentSetting(AuthenticationSelectionFragment fragment){
    return fragment.paymentSetting;
  }

  public static AuthType getSelectedAuthType(AuthenticationSelectionFragment fragment){
    return fragment.selectedAuthType;
  }

  public static void setPaymentSetting(AuthenticationSelectionFragment fragment, PaySetting paySetting){
    fragment.paymentSetting = paySetting;
  }

  public static void setSelectedAuthType(AuthenticationSelectionFragment fragment, AuthType type){
    fragment.selectedAuthType = type;
  }

  public static void setSmsAuthSetting(AuthenticationSelectionFragment fragment, SMSAuthSetting smsAuthSetting){
    fragment.smsAuthSetting = smsAuthSetting;
  }


  private void nextAuthenticationComplete() {
    // Adds the completion screen on top of this one rather than replacing it.
    pushFragment(new AuthenticationCompleteFragment());
  }


  private void nextSettlementSettings() {
    // Same lookup as in the other screens: a tagged SettlementSettingsFragment is popped back to,
    // and if there is none a new one is pushed.
    Fragment bankAccountAuthFragment = getFragmentManager().findFragmentByTag("SettlementSettingsFragment");
    if (bankAccountAuthFragment == null){
      pushFragment(new SettlementSettingsFragment(), "SettlementSettingsFragment");
      return;
    }
    if (SettlementSettingsFragment.class.equals(bankAccountAuthFragment.getClass())){
      getFragmentManager().popBackStack("SettlementSettingsFragment", 0);
    }
  }

  public static void callDisableButton(AuthenticationSelectionFragment fragment){
    fragment.disableButton();
  }

  public static void callExecuteComplete(AuthenticationSelectionFragment fragment){
    fragment.executeComplete();
  }

  public static void callGetSmsAuthSettingInfo(AuthenticationSelectionFragment fragment){
    fragment.getSmsAuthSettingInfo();
  }

  public static void callInitAuthType(AuthenticationSelectionFragment fragment, AuthType type){
    fragment.initAuthType(type);
  }

  public static void callNextAuthenticationComplete(AuthenticationSelectionFragment fragment){
    fragment.nextAuthenticationComplete();
  }

  /**
   * Types other than the three, including null, change nothing, because equals is called on the
   * constants. PIN reveals the PIN setting button. BIOMETRIC is ignored when biometrics are
   * unavailable. SMS reveals its setting button only once a phone number is registered. Every
   * accepted type checks its radio button and enables completion.
   */
  private void setAuthType(AuthType type) {
    if (AuthType.PIN.equals(type)) {
      selectedAuthType = AuthType.PIN;
      mPinSettingButton.setVisibility(View.VISIBLE);
      mAuthTypeRadioGroup.check(R.id.auth_pin);
      mCompleteButton.setEnabled(true);
      return;
    }
    if (AuthType.BIOMETRIC.equals(type)) {
      // 使用可能ではない場合は選択をしない
      if (!CommonUtils.canUseBiometric()) {
        return;
      }
      selectedAuthType = AuthType.BIOMETRIC;
      mAuthTypeRadioGroup.check(R.id.auth_bio);
      mCompleteButton.setEnabled(true);
      return;
    }
    if (AuthType.SMS.equals(type)) {
      selectedAuthType = AuthType.SMS;
      if (!TextUtils.isEmpty(smsAuthSetting.getSMSTelNo())) {
        mSmsSettingButton.setVisibility(View.VISIBLE);
      }
      mAuthTypeRadioGroup.check(R.id.auth_sms);
      mCompleteButton.setEnabled(true);
    }
  }

  private void setLoading(boolean isLoading) {
    mView.findViewById(R.id.loader_cover).setVisibility(isLoading ? View.VISIBLE : View.GONE);
    // Returns before touching window flags when the fragment has no view and either loading is
    // being switched on or no activity is attached.
    if(getView() == null && (isLoading || getActivity() == null)){
      return;
    }
    if(isLoading){
      getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }else{
      getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
  }

  private void setOnBackPressedEnable(boolean enabled) {
    ((ModalActivity)getActivity()).backPressEnabled = enabled;
  }

  public static void callHideLoading(AuthenticationSelectionFragment fragment){
    fragment.setLoading(false);
  }

  public static void callEnableBackPressed(AuthenticationSelectionFragment fragment){
    fragment.setOnBackPressedEnable(true);
  }

  private void updateUserAuthentication() {
    UpdatePayAuthMethodRequest req = new UpdatePayAuthMethodRequest(getContext(), uuid, selectedAuthType);
    // Loading is shown and back navigation is switched off before the request runs.
    // callEnableBackPressed is the path in this class that turns it back on.
    setLoading(true);
    setOnBackPressedEnable(false);
    req.execute(updatePayAuthMethodHandler);
  }

  @NonNull
  @Override
  public CreationExtras getDefaultViewModelCreationExtras() {
    return CreationExtras.Empty.INSTANCE;
  }

  @Override
  public boolean onBackPressed() {
    // Cancels both pending requests and clears the loader before leaving, so a late response does
    // not keep the screen covered.
    paySettingManager.cancel();
    smsAuthManager.cancel();
    setLoading(false);
    nextSettlementSettings();
    // Reports the press as handled, since nextSettlementSettings has already done the navigation.
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_authentication_selection, container, false);
    mAuthTypeRadioGroup = (RadioGroup) mView.findViewById(R.id.auth_type_radio_group);
    mPinRadioButton = (AppCompatRadioButton) mView.findViewById(R.id.auth_pin);
    mBioRadioButton = (AppCompatRadioButton) mView.findViewById(R.id.auth_bio);
    mSmsRadioButton = (AppCompatRadioButton) mView.findViewById(R.id.auth_sms);
    mPinSettingButton = (AppCompatButton) mView.findViewById(R.id.pin_setting);
    mSmsSettingButton = (AppCompatButton) mView.findViewById(R.id.user_sms_auth_setting);
    mCompleteButton = (AppCompatButton) mView.findViewById(R.id.auth_complete_button);


    PayUuidUtil payUuidUtil = DateFormatter.getPayUuidUtil();
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
    String payUUID = pref.getString("payUUID", "");
    String uuid = (!(payUUID == null) && !payUUID.equals("")) ? payUUID : "";
    payUuidUtil.getClass();
    // Stored in the field so both managers and later update requests use the same decoded value.
    this.uuid = PayUuidUtil.decode(uuid);
    // Both managers are built here because onViewCreated, which runs after onCreateView, starts a
    // request on paySettingManager.
    paySettingManager = new PaySettingManager(this.getContext(), this.uuid);
    smsAuthManager = new SmsAuthManager(this.getContext(), this.uuid);

    return mView;
  }

  @Override
  public void onMainTabChanged() {

  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The fetch starts before the listeners are installed, while the loader cover blocks touches.
    start();
    mPinRadioButton.setOnClickListener(new AuthenticationSelectionClickListener(this, 0));
    mBioRadioButton.setOnClickListener(new AuthenticationSelectionClickListener(this, 1));
    mSmsRadioButton.setOnClickListener(new AuthenticationSelectionClickListener(this, 2));
    mPinSettingButton.setOnClickListener(new AuthenticationSelectionClickListener(this, 3));
    mSmsSettingButton.setOnClickListener(new AuthenticationSelectionClickListener(this, 4));
    mCompleteButton.setOnClickListener(new AuthenticationSelectionClickListener(this, 5));
  }

  public void start() {
    getVeldaVelInfo();
    // Uses the same availability check that setAuthType and executeComplete apply to the biometric
    // choice.
    changeLayoutDisplayStatus(CommonUtils.canUseBiometric());
  }

  @Override
  public void updateActionBar() {
    clearHeaderItems();
    setMainTitle(getString(R.string.authentication_selection_title));
    // Unlike the completion screen, this header gets a back button.
    setButtonBack();
  }
}
