/*
 * Shows the screen that follows a finished authentication step and decides where its single next
 * button leads. onCreate builds a PaySettingManager from the stored, decoded pay UUID.
 * onViewCreated covers the screen with the loader and starts that manager with
 * getPaySettingHandler. The public static call* bridges let outside code reach the private methods
 * that hide the loader and point the next button at payment or settlement settings. A result for
 * request code 100 and the settlement button both lead to nextSettlementSettings.
 */
package net.velnebex.passport.android.view.fragment.veldaVel;

import app.veldavel.callbacks.AuthenticationCompleteClickListener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.button.MaterialButton;

import app.dispatch.ResponseHandler;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.helper.ActionBarListener;

import app.callback.CallbackHandler;

import uuid.PayUuidUtil;
import format.DateFormatter;
import manager.PaySettingManager;

public class AuthenticationCompleteFragment extends MujiBaseFragment implements ActionBarListener {
  /**
   * onActivityResult compares the request code against this value; results with any other code are
   * ignored.
   */
  private static final int REQUEST_CODE_PAYMENT_SETTINGS_CLOSE = 100;

  private PaySettingManager paySettingManager;
  private TextView paymentDescription;
  private MaterialButton nextButton;
  private View mView;

  /**
   * Passed to paySettingManager.execute in onViewCreated; the integer and this fragment are what
   * CallbackHandler receives to act on the response.
   */
  private ResponseHandler getPaySettingHandler = new CallbackHandler(11, this);

  /**
   * Installed on nextButton by setNextSettlementSettings; the second argument tells the shared
   * listener class which action to run.
   */
  private View.OnClickListener onClickNextSettlementSettings = new AuthenticationCompleteClickListener(this, 0);

  /**
   * Installed on nextButton by setNextPaymentSettings, sharing the listener class with the
   * settlement action but using action 1.
   */
  private View.OnClickListener onClickNextPaymentSettings = new AuthenticationCompleteClickListener(this, 1);

  /**
   * The static call* methods are public entry points for code outside this class, since the
   * methods they forward to are private.
   */
  public static void callNextSettlementSettings(AuthenticationCompleteFragment fragment){
    fragment.nextSettlementSettings();
  }

  public static void callHideLoading(AuthenticationCompleteFragment fragment){
    fragment.setLoading(false);
  }

  public static void callSetNextPaymentSettings(AuthenticationCompleteFragment fragment){
    fragment.setNextPaymentSettings();
  }

  public static void callSetNextSettlementSettings(AuthenticationCompleteFragment fragment){
    fragment.setNextSettlementSettings();
  }

  /**
   * Reuses an existing SettlementSettingsFragment where it can. With no fragment under the tag, a
   * new one is pushed under that tag so later lookups find it. If the tagged fragment's class is
   * exactly SettlementSettingsFragment, the back stack is popped down to the entry of that name,
   * and flag 0 keeps that entry. Otherwise nothing happens.
   */
  private void nextSettlementSettings() {
    Fragment bankAccountAuthFragment = getFragmentManager().findFragmentByTag("SettlementSettingsFragment");
    if (bankAccountAuthFragment == null){
      pushFragment(new SettlementSettingsFragment(), "SettlementSettingsFragment");
    } else if(SettlementSettingsFragment.class.equals(bankAccountAuthFragment.getClass())){
      getFragmentManager().popBackStack("SettlementSettingsFragment", 0);
    }
  }

  private void setLoading(boolean isLoading) {
    // The loader cover is updated before the early return, so its visibility changes even when the
    // window flags are left alone.
    mView.findViewById(R.id.loader_cover).setVisibility(isLoading ? View.VISIBLE : View.GONE);
    if(getView() == null && (isLoading || getActivity() == null)){
      return;
    }
    // FLAG_NOT_TOUCHABLE makes the window ignore touches while loading; it must be cleared
    // afterwards or the screen stays unresponsive.
    if(isLoading){
      getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }else{
      getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
  }


  private void setNextPaymentSettings() {
    // The payment description shows only while the button leads to payment settings;
    // setNextSettlementSettings hides it again.
    paymentDescription.setVisibility(View.VISIBLE);
    nextButton.setText(R.string.authentication_payment_settings_message);
    nextButton.setOnClickListener(onClickNextPaymentSettings);
  }

  private void setNextSettlementSettings() {
    paymentDescription.setVisibility(View.GONE);
    nextButton.setText(R.string.authentication_settlement_settings_message);
    nextButton.setOnClickListener(onClickNextSettlementSettings);
  }

  @NonNull
  @Override
  public CreationExtras getDefaultViewModelCreationExtras() {
    return CreationExtras.Empty.INSTANCE;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE_PAYMENT_SETTINGS_CLOSE) {
      // 支払情報設定画面を閉じた場合、清算情報設定画面へ遷移する
      nextSettlementSettings();
    }
  }

  @Override
  public boolean onBackPressed() {
    // Does nothing else and reports the back press as handled.
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PayUuidUtil payUuidUtil = DateFormatter.getPayUuidUtil();
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
    // A missing or empty stored value becomes the empty string before decoding.
    String payUUID = pref.getString("payUUID", "");
    String uuid = (!(payUUID == null) && !payUUID.equals("")) ? payUUID : "";
    payUuidUtil.getClass();
    uuid = PayUuidUtil.decode(uuid);
    // Created here because onViewCreated calls execute on it, and onCreate runs before that.
    this.paySettingManager = new PaySettingManager(this.getContext(), uuid);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container.
    mView = inflater.inflate(R.layout.fragment_authentication_complete, container, false);
    paymentDescription = (TextView) mView.findViewById(R.id.payment_description);
    nextButton = (MaterialButton) mView.findViewById(R.id.next_button);
    return mView;
  }

  @Override
  public void onMainTabChanged() {

  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The cover goes up before the request starts; in this class only callHideLoading takes it
    // down again.
    setLoading(true);
    paySettingManager.execute(getPaySettingHandler);
  }

  @Override
  public void updateActionBar() {
    // Clears the header and sets only the title, so no back button is added here.
    clearHeaderItems();
    setMainTitle(getString(R.string.authentication_complete_title));
  }
}
