/*
 * Shows a fixed completion screen after an SMS authentication reset. Its only button gets an
 * AuthenticationSettingAppealClickListener built with this fragment. The action bar gets a title
 * and no back button, and onBackPressed returns true to block back, which leaves the user only
 * that button.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.sms;

import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.helper.ActionBarListener;

public class SmsAuthenticationResetCompleteFragment extends MujiBaseFragment implements ActionBarListener {

  private View mView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState
  ) {
    mView = inflater.inflate(R.layout.fragment_sms_complete, container, false);
    return mView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    View appealButton = mView.findViewById(R.id.complete_button_id);

    appealButton.setOnClickListener(new AuthenticationSettingAppealClickListener(
            5,
        this));
  }

  //Activity上のActionBarをsetするメソッド
  @Override
  public void updateActionBar() {
    // Unlike the other SMS screens, no back button is added here, which matches onBackPressed
    // returning true.
    clearHeaderItems();
    setMainTitle(getString(R.string.muji_passport_account_sms_authentication_confirm_reset));
  }

  @Override
  public boolean onBackPressed() {
    // backは無効
    return true;
  }

  @Override
  public void onMainTabChanged() {

  }

}
