/*
 * Click listener for the sign-up settings screen whose type selects the action: 0 goes back, 1
 * opens Google login and any other value opens Apple login. Both logins start with
 * googleProcessingType 1.
 */
package net.velnebex.passport.android.fragment.other;

import android.content.Intent;
import android.view.View;

import net.velnebex.passport.android.AppleLoginActivity;
import net.velnebex.passport.android.GoogleLoginActivity;

public final class SignUpSettingsClickListener
  implements View.OnClickListener
{
  public final int type;
  public final SignUpSettingsFragment fragment;

  public SignUpSettingsClickListener(SignUpSettingsFragment paramSignUpSettingsFragment, int paramInt)
  {
    this.type = paramInt;
    this.fragment = paramSignUpSettingsFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    switch (this.type)
    {
    case 0:
      this.fragment.getActivity().onBackPressed();
      break;
    case 1:
      SignUpSettingsFragment localSignUpSettingsFragment3 = this.fragment;
      Intent localIntent3 = new Intent(localSignUpSettingsFragment3.getContext(), GoogleLoginActivity.class);
      localIntent3.putExtra("googleProcessingType", 1);
      // Unlike the restore flow, this uses startActivity, so no result comes back to this
      // fragment. The processing type is 1 here, against 2 in the restore listener.
      localSignUpSettingsFragment3.startActivity(localIntent3);
      break;
    default:
      SignUpSettingsFragment localSignUpSettingsFragment2 = this.fragment;
      Intent localIntent2 = new Intent(localSignUpSettingsFragment2.getContext(), AppleLoginActivity.class);
      localIntent2.putExtra("googleProcessingType", 1);
      localSignUpSettingsFragment2.startActivity(localIntent2);
    }

  }
}
