package net.velnebex.passport.android.fragment.other;

import android.view.View;

import app.dispatch.AccountRepository;
import io.grpc.okhttp.internal.e_2;
import restore.RestoreType;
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
      RestoreCardFragment.focusOutAndHideIme(localRestoreCardFragment);
      ((View)RestoreCardFragment.getDatePickerDialog(localRestoreCardFragment).getDatePicker().getTouchables().get(0)).performClick();
      RestoreCardFragment.getDatePickerDialog(localRestoreCardFragment).show();
      break;
    default:
      RestoreCardFragment.getRestoreButton(this.fragment).setEnabled(false);
      RestoreCardFragment.applyLoading(this.fragment, true);
      CustomEditText localCustomEditText = (CustomEditText)RestoreCardFragment.getRootView(this.fragment).findViewById(2131297092);
      AccountRepository localAccountRepository = new AccountRepository(this.fragment.getActivity());
      RestoreCardFragment.setAccountManager(this.fragment, localAccountRepository);
      RestoreCardFragment.getAccountManager(this.fragment).changeBarcodePin(RestoreType.CARD, RestoreCardFragment.getBirthString(this.fragment), localCustomEditText.getText().toString(), new e_2(15, this));
      RestoreCardFragment.refreshRestoreButtonState(this.fragment);
    }
  }
}
