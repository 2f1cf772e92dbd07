/*
 * Lets the user choose which phone number to register for SMS authentication: the delivery number
 * from the fetched setting, or a number typed into the field. onCreateView reads "payUUID" from
 * default shared preferences, decodes it, and builds the SmsAuthManager from it. onViewCreated
 * then wires the listeners and calls start(), which shows the loader and asks the manager for the
 * setting. CallbackHandler gets the reply and writes it back through the static accessors at the
 * end, which also clear the loader. Each edit refreshes telNumber and the Next button's enabled
 * state, and Next checks the chosen number before pushing the confirm screen.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.sms;

import sms.handlers.SmsAuthRegistrationClickListener;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import validator.PhoneNumberValidator;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import app.dispatch.ResponseHandler;

import java.util.regex.Pattern;

import manager.SmsAuthManager;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.veldaVel.SMSAuthSetting;
import net.velnebex.passport.android.view.helper.ActionBarListener;
import net.velnebex.passport.android.view.viewutil.CustomEditText;

import app.callback.CallbackHandler;

import uuid.PayUuidUtil;

import format.DateFormatter;

public class SmsAuthenticationRegistrationFragment extends MujiBaseFragment implements
    TextWatcher, TextView.OnEditorActionListener, ActionBarListener {

  /**
   * Both radio buttons share this one listener instance, so it must work out which button was
   * tapped from the View it receives.
   */
  private View.OnClickListener onClickForRadio =
      new SmsAuthRegistrationClickListener(this, 0);

  /**
   * Same listener class as the radio buttons, but built with a different integer, so each instance
   * can tell the two roles apart.
   */
  private View.OnClickListener onClickForConfirm =
      new SmsAuthRegistrationClickListener(this, 1);

  /**
   * The length bounds in validation() are inclusive, so numbers of 10, 11 or 12 characters pass
   * this check.
   */
  private static final int INPUT_NUMBER_MIN = 10;
  private static final int INPUT_NUMBER_MAX = 12;

  private TextView useDestinationTelTextView;
  private AppCompatRadioButton useDestinationTelRadioButton;
  private AppCompatRadioButton telNumberRadioButton;
  private TextInputLayout textInputLayout;
  private CustomEditText telNumberEdit;
  private MaterialButton nextButton;
  /**
   * Holds the field text as of the last onTextChanged, and stays null until the user types. Both
   * the button state and the Next check read this copy, not the view itself.
   */
  private String telNumber;
  private String uuid;
  private View mView;
  private SmsAuthManager smsAuthManager;
  /**
   * Stays null until the fetch callback stores it through setSmsAuthSetting.
   * canNextSmsAuthenticationRegisterConfirm relies on it whenever the registered-number radio is
   * chosen.
   */
  private SMSAuthSetting smsAuthSetting;
  /**
   * 申請用アプリ電話番号を取得する
   */
  private ResponseHandler getSMSAuthSettingHandler =
      new CallbackHandler(19, this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.sms_authentication_registration, container, false);
    useDestinationTelRadioButton = mView.findViewById(R.id.use_destination_tel_id);
    useDestinationTelTextView = mView.findViewById(R.id.use_destination_tel);
    telNumberRadioButton = mView.findViewById(R.id.use_other_tel_id);
    textInputLayout = mView.findViewById(R.id.input_number_layout);
    telNumberEdit = mView.findViewById(R.id.input_number_edit);
    nextButton = mView.findViewById(R.id.next_button_id);

    PayUuidUtil payUuidUtil = DateFormatter.getPayUuidUtil();
    // The key is read with an empty-string default, so an unset preference and an empty one both
    // reach decodeUuid as "".
    String _payUUID = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("payUUID", "");
    if (_payUUID == null || _payUUID.equals("")) {
      _payUUID = "";
    }
    uuid = payUuidUtil.decodeUuid(_payUUID);
    // The manager is created here, before onViewCreated calls start(), because start() uses it at
    // once.
    smsAuthManager = new SmsAuthManager(getContext(), uuid);
    return mView;
  }

  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    useDestinationTelRadioButton.setOnClickListener(onClickForRadio);
    telNumberRadioButton.setOnClickListener(onClickForRadio);

    telNumberEdit.addTextChangedListener(this);
    telNumberEdit.setOnEditorActionListener(this);
    nextButton.setOnClickListener(onClickForConfirm);
    start();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Moving focus to the outer layout keeps the number field from grabbing focus, and the
    // keyboard with it, when the screen returns.
    telNumberEdit.clearFocus();
    View view = mView.findViewById(R.id.chgMailLayout);
    view.setFocusable(true);
    view.setFocusableInTouchMode(true);
    view.requestFocus();

    // The field is enabled again only while the other-number radio is checked. disableButtons may
    // have turned it off earlier.
    if (telNumberRadioButton.isChecked()) {
      telNumberEdit.setEnabled(true);
    }
  }

  /**
   * 選択された時のアクション
   */
  private void setEnableForConfirm() {
    // Worked case: if the registered-number radio is checked, Next is enabled with no input. If
    // neither radio is checked, isEnableForConfirm(null) returns false on its first test, before
    // the validator is ever called.
    boolean enableForConfirm;
    if (useDestinationTelRadioButton.isChecked()) {
      enableForConfirm = true;
    } else if (telNumberRadioButton.isChecked()) {
      enableForConfirm = isEnableForConfirm(telNumber);
    } else {
      enableForConfirm = isEnableForConfirm(null);
    }
    nextButton.setEnabled(enableForConfirm);
  }

  /**
   * 電話番号が有効な時の次へを押下時のアクション
   */
  private void canNextSmsAuthenticationRegisterConfirm(boolean isCheckedRadio) {
    // The format check runs only for a typed number. For the registered number, sendNumber comes
    // straight from smsAuthSetting, and no check is made here.
    if (!isCheckedRadio && !validation(telNumber)) {
      textInputLayout.setError(getResources().getString(R.string.error_sms_auth_registration_number_err));
      return;
    }
    // Clears any earlier error before moving on, so the message is gone if the user comes back to
    // this screen.
    textInputLayout.setError("");
    String sendNumber;
    if (isCheckedRadio) {
      sendNumber = smsAuthSetting.getDeliveryTelNo();
    } else {
      sendNumber = telNumber;
    }
    SmsAuthenticationRegistrationConfirmFragment smsAuthenticationRegistrationConfirmFragment =
        SmsAuthenticationRegistrationConfirmFragment.newInstance(isCheckedRadio, sendNumber);
    pushFragment(smsAuthenticationRegistrationConfirmFragment);
  }

  /**
   * Decides only whether Next is enabled, by asking PhoneNumberValidator and treating an
   * IllegalArgumentException as "invalid". The 10–12 digit rule in validation() is applied
   * separately when Next is pressed.
   */
  private boolean isEnableForConfirm(String text) {
    if (!useDestinationTelRadioButton.isChecked() && !telNumberRadioButton
        .isChecked()) {
      return false;
    }
    try {
      PhoneNumberValidator.validate(text);
    } catch (IllegalArgumentException ignored) {
      return false;
    }
    return true;
  }

  /**
   * Puts the cursor at the end of the existing text, then forces the soft keyboard open through
   * both the window input mode and InputMethodManager.
   */
  private void setFocusEditText(CustomEditText editText) {
    editText.setSelection(editText.getText().length());
    editText.requestFocus();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
  }

  /**
   * Example: "09012345678" has 11 characters, all digits, so it returns true. "090123456" (9
   * characters) and "0901234567a" (letter fails the regex) both return false.
   */
  private boolean validation(String inputNumber) {
    if (INPUT_NUMBER_MIN > inputNumber.length()) {
      return false;
    }
    if (INPUT_NUMBER_MAX < inputNumber.length()) {
      return false;
    }
    if (!isHalfNumeric(inputNumber)){
      return false;
    }
    return true;
  }

  public static boolean isHalfNumeric(String inputNumber) {
    // The pattern matches only ASCII digits 0–9, so full-width digits and separators such as '-'
    // or spaces are rejected.
    return Pattern.matches("^[0-9]+$", inputNumber);
  }

  private void setLoading(boolean isLoading) {
    // The loader is toggled through mView even when getView() is null. The touch-blocking window
    // flag is changed only once the view is attached.
    mView.findViewById(R.id.progress_loader_layout).setVisibility(isLoading ? View.VISIBLE : View.GONE);
    if (getView() == null) {
      return;
    }
    if (isLoading) {
      // FLAG_NOT_TOUCHABLE blocks all input to the window while a request is running, so it must
      // be cleared on every path that ends loading.
      getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    } else {
      getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
  }

  /**
   * AlertDialogを表示する
   */
  public void showErrorDialog(String message) {
    AlertDialogFragment.newInstance(message)
        .show(getFragmentManager());
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // The text is read from the field rather than from s, and the button state is recomputed on
    // every keystroke.
    telNumber = telNumberEdit.getText().toString();
    setEnableForConfirm();
  }

  @Override
  public void updateActionBar() {
    clearHeaderItems();
    setMainTitle(getString(R.string.muji_passport_account_sms_authentication_setting_register_title));
    setButtonBack();
  }

  @Override
  public boolean onBackPressed() {
    // Cancels any setting fetch still running and lifts the loader and touch block. Returning
    // false does not claim the back press.
    smsAuthManager.cancel();
    setLoading(false);
    return false;
  }

  @Override
  public void onMainTabChanged() {

  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Handles the action only for IME "done", or for a hardware Enter key-down event. Example: a
    // Next action with a null event returns false here.
    if ((actionId != EditorInfo.IME_ACTION_DONE)
        && (event == null
            || event.getAction() != KeyEvent.ACTION_DOWN
            || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
      return false;
    } else if (event != null && event.isShiftPressed()) {
      return false;
    }
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Hides the keyboard and moves focus to the outer layout, the same as onResume does.
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    v.clearFocus();
    View view = mView.findViewById(R.id.chgMailLayout);
    view.setFocusable(true);
    view.setFocusableInTouchMode(true);
    view.requestFocus();
    return true;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  /**
   * Public entry point that begins the setting fetch; onViewCreated calls it once the listeners
   * are in place.
   */
  public void start() {
    getSmsAuthSettingInfo();
  }

  /**
   * 申請用アプリ電話番号と認証済み電話番号を取得
   */
  private void getSmsAuthSettingInfo() {
    setLoading(true);
    smsAuthManager.fetchSmsAuthSetting(getSMSAuthSettingHandler);
  }

  public void initAuthPassCodeContact() {
    useDestinationTelTextView.requestFocus();
  }

  /**
   * Turns off every input on the screen, including the Next button, so no further choice can be
   * made.
   */
  public void disableButtons() {
    useDestinationTelRadioButton.setEnabled(false);
    telNumberRadioButton.setEnabled(false);
    textInputLayout.setEnabled(false);
    telNumberEdit.setEnabled(false);
    nextButton.setEnabled(false);
  }

  /** Handler accessors: CallbackHandler reaches the private members of this screen through these. */
  public static void hideLoading(SmsAuthenticationRegistrationFragment fragment) {
    fragment.setLoading(false);
  }

  public static void setSmsAuthSetting(SmsAuthenticationRegistrationFragment fragment, SMSAuthSetting smsAuthSetting) {
    fragment.smsAuthSetting = smsAuthSetting;
  }

  public static SMSAuthSetting getSmsAuthSetting(SmsAuthenticationRegistrationFragment fragment) {
    return fragment.smsAuthSetting;
  }

  public static TextView getUseDestinationTelTextView(SmsAuthenticationRegistrationFragment fragment) {
    return fragment.useDestinationTelTextView;
  }

  public static AppCompatRadioButton getRegisteredNumberButton(SmsAuthenticationRegistrationFragment fragment) {
    return fragment.useDestinationTelRadioButton;
  }

  public static AppCompatRadioButton getNewNumberButton(SmsAuthenticationRegistrationFragment fragment) {
    return fragment.telNumberRadioButton;
  }

  public static CustomEditText getTelNoInput(SmsAuthenticationRegistrationFragment fragment) {
    return fragment.telNumberEdit;
  }

  public static void showKeyboard(SmsAuthenticationRegistrationFragment fragment, CustomEditText editText) {
    fragment.setFocusEditText(editText);
  }

  public static void updateNextButton(SmsAuthenticationRegistrationFragment fragment) {
    fragment.setEnableForConfirm();
  }

  /**
   * Pass true to send the registered delivery number without a format check, or false to check and
   * send the typed telNumber.
   */
  public static void proceed(SmsAuthenticationRegistrationFragment fragment, boolean isCheckedRadio) {
    fragment.canNextSmsAuthenticationRegisterConfirm(isCheckedRadio);
  }
}
