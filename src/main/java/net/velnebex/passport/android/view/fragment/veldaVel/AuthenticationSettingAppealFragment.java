/*
 * Shows a screen that prompts the user to set up authentication. It has one button, whose listener
 * is created with action 0 and this fragment. Back navigation is taken over and leads to the
 * settlement settings screen, reusing an existing instance when one is found by tag.
 */
package net.velnebex.passport.android.view.fragment.veldaVel;

import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.helper.ActionBarListener;

public class AuthenticationSettingAppealFragment extends MujiBaseFragment implements ActionBarListener {
  private View mView;

  private void nextSettlementSettings() {
    // Pushes a new tagged SettlementSettingsFragment when none exists. If the tagged fragment is
    // exactly that class, the back stack is popped to its entry, which flag 0 keeps in place.
    Fragment bankAccountAuthFragment = getFragmentManager().findFragmentByTag("SettlementSettingsFragment");
    if (bankAccountAuthFragment == null){
      pushFragment(new SettlementSettingsFragment(), "SettlementSettingsFragment");
    } else if(SettlementSettingsFragment.class.equals(bankAccountAuthFragment.getClass())){
      getFragmentManager().popBackStack("SettlementSettingsFragment", 0);
    }
  }

  @NonNull
  @Override
  public CreationExtras getDefaultViewModelCreationExtras() {
    return CreationExtras.Empty.INSTANCE;
  }

  @Override
  public boolean onBackPressed() {
    // Navigation is done here, and returning true marks the back press as handled.
    nextSettlementSettings();
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_authentication_setting_appeal, container, false);
    return mView;
  }

  @Override
  public void onMainTabChanged() {

  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The listener gets this fragment together with action code 0 to decide what the button does.
    mView.findViewById(R.id.btn_next_step_description).setOnClickListener(new AuthenticationSettingAppealClickListener(0, this));
  }

  @Override
  public void updateActionBar() {
    clearHeaderItems();
    setMainTitle(getString(R.string.authentication_setting_appeal_title));
    // Adds a back button to the header, and its press goes through onBackPressed.
    setButtonBack();
  }
}
