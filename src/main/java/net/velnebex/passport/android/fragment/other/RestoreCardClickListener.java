/*
 * Handles two kinds of click on the card restore screen, chosen by the type passed at
 * construction. Type 0 drops focus, hides the keyboard and opens the birth date picker. Any other
 * type disables the restore button, shows loading and sends the stored birth string and the typed
 * card number to a new AccountRepository's changeBarcodePin. A MultiPurposeCallback tagged 15
 * receives the result.
 */
package net.velnebex.passport.android.fragment.other;

import android.view.View;

import app.dispatch.AccountRepository;
import io.grpc.okhttp.internal.MultiPurposeCallback;
import restore.RestoreType;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.viewutil.CustomEditText;

public final class RestoreCardClickListener
  implements View.OnClickListener
{
  public final int type;
  public final RestoreCardFragment fragment;

  public RestoreCardClickListener(RestoreCardFragment paramRestoreCardFragment, int paramInt)
  {
    this.type = paramInt;
    this.fragment = paramRestoreCardFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    switch (this.type)
    {
    case 0:
      RestoreCardFragment localRestoreCardFragment = this.fragment;
      RestoreCardFragment.accessFocusOutAndImeHide(localRestoreCardFragment);
      // Taps the first touchable child of the picker before the dialog is shown, so get(0) needs
      // the picker to expose at least one touchable.
      RestoreCardFragment.accessDatePickerDialog(localRestoreCardFragment).getDatePicker().getTouchables().get(0).performClick();
      RestoreCardFragment.accessDatePickerDialog(localRestoreCardFragment).show();
      break;
    default:
      // The button is disabled before the request starts, so a second tap can't send another
      // request while this one runs. Nothing in this method turns it back on.
      RestoreCardFragment.accessRestoreButton(this.fragment).setEnabled(false);
      RestoreCardFragment.accessSetLoading(this.fragment, true);
      CustomEditText localCustomEditText = (CustomEditText)RestoreCardFragment.accessView(this.fragment).findViewById(R.id.card_no);
      // A new AccountRepository is built on every click and stored on the fragment, replacing any
      // earlier one before the request is sent through it.
      AccountRepository localAccountRepository = new AccountRepository(this.fragment.getActivity());
      RestoreCardFragment.assignAccountManager(this.fragment, localAccountRepository);
      RestoreCardFragment.accessAccountManager(this.fragment).changeBarcodePin(RestoreType.CARD, RestoreCardFragment.accessBirthString(this.fragment), localCustomEditText.getText().toString(), new MultiPurposeCallback(15, this));
    }
  }
}
