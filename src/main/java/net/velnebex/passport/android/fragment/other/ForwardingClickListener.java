/*
 * Click listener that dispatches on a fixed type code. Type 0 treats the owner as a
 * SignUpSettingsFragment and opens the login web view when position is 1, or the unlink dialog for
 * any other position. Any other type opens a check item on an ItemListAdapter owner.
 */
package net.velnebex.passport.android.fragment.other;

import android.view.View;

import app.ui.list.ItemListAdapter;

public final class ForwardingClickListener
  implements View.OnClickListener
{
  public final int type;
  public final Object owner;
  public final int position;

  /**
   * The first argument becomes position and the second becomes type, the reverse of the field
   * order. The owner must be the class that type expects, or the cast in onClick throws
   * ClassCastException.
   */
  public ForwardingClickListener(int paramInt1, int paramInt2, Object paramObject)
  {
    this.type = paramInt2;
    this.owner = paramObject;
    this.position = paramInt1;
  }

  @Override
  public final void onClick(View paramView)
  {
    switch (this.type)
    {
    case 0:
      SignUpSettingsFragment localSignUpSettingsFragment = (SignUpSettingsFragment)this.owner;
      int i = this.position;
      if (i == 1)
        SignUpSettingsFragment.openLoginWebView(localSignUpSettingsFragment);
      else
        SignUpSettingsFragment.openUnlinkDialog(localSignUpSettingsFragment, i);
      break;
    default:
      ItemListAdapter.openCheckItem((ItemListAdapter)this.owner, this.position);
    }

  }
}
