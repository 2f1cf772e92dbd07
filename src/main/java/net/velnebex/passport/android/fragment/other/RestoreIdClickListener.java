/*
 * Routes clicks on the ID restore screen by type. Type 0 starts Apple login and type 1 starts
 * Google login, both for a result and both with googleProcessingType 2. Any other type goes back
 * through the host activity.
 */
package net.velnebex.passport.android.fragment.other;

import android.content.Intent;
import android.view.View;

import net.velnebex.passport.android.AppleLoginActivity;
import net.velnebex.passport.android.GoogleLoginActivity;

public final class RestoreIdClickListener
  implements View.OnClickListener
{
  public final int type;
  public final RestoreIDFragment fragment;

  public RestoreIdClickListener(RestoreIDFragment paramRestoreIDFragment, int paramInt)
  {
    this.type = paramInt;
    this.fragment = paramRestoreIDFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    switch (this.type)
    {
    case 0:
      RestoreIDFragment localRestoreIDFragment2 = this.fragment;
      Intent localIntent2 = new Intent(localRestoreIDFragment2.getContext(), AppleLoginActivity.class);
      localIntent2.putExtra("googleProcessingType", 2);
      // Request code 6 here and 5 for Google keep the two login results apart when they come back
      // to the fragment.
      localRestoreIDFragment2.startActivityForResult(localIntent2, 6);
      break;
    case 1:
      RestoreIDFragment localRestoreIDFragment1 = this.fragment;
      Intent localIntent1 = new Intent(localRestoreIDFragment1.getContext(), GoogleLoginActivity.class);
      localIntent1.putExtra("googleProcessingType", 2);
      localRestoreIDFragment1.startActivityForResult(localIntent1, 5);
      break;
    default:
      // getActivity() is null once the fragment is detached, so this branch needs the fragment to
      // still be attached.
      this.fragment.getActivity().onBackPressed();
    }
  }
}
