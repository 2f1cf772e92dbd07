/*
 * Handles clicks on the mail restore screen by type. Type 0 hides the keyboard, disables the
 * restore button and shows loading. It then reads the mail and password fields and passes them to
 * a fresh AccountRepository's changeBarcodePin with RestoreType.MAIL and a MultiPurposeCallback
 * tagged 17. Any other type shows a dialog that offers a browser link built from two string
 * resources.
 */
package net.velnebex.passport.android.fragment.other;

import android.view.View;

import app.dispatch.AccountRepository;
import app.support.CommonUtils;
import io.grpc.okhttp.internal.MultiPurposeCallback;
import restore.RestoreType;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.dialog.OpenBrowserDialogFragment;
import net.velnebex.passport.android.view.viewutil.CustomEditText;

public final class RestoreMailClickListener
  implements View.OnClickListener
{
  public final int type;
  public final RestoreMailFragment fragment;

  public RestoreMailClickListener(RestoreMailFragment paramRestoreMailFragment, int paramInt)
  {
    this.type = paramInt;
    this.fragment = paramRestoreMailFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    switch (this.type)
    {
    case 0:
      RestoreMailFragment localRestoreMailFragment = this.fragment;
      RestoreMailFragment.hideKeyboard(localRestoreMailFragment);
      // Disabling the button before the request starts keeps repeated taps from sending duplicate
      // requests. This method never re-enables it.
      RestoreMailFragment.getRestoreButton(localRestoreMailFragment).setEnabled(false);
      RestoreMailFragment.showLoading(localRestoreMailFragment, true);
      // The mail address fills the argument position that the card flow gives its birth string,
      // and the password fills the position of the card number.
      CustomEditText localCustomEditText2 = (CustomEditText)RestoreMailFragment.getContentView(localRestoreMailFragment).findViewById(R.id.settings_restore_mail_input);
      CustomEditText localCustomEditText1 = (CustomEditText)RestoreMailFragment.getContentView(localRestoreMailFragment).findViewById(R.id.settings_restore_password_input);
      AccountRepository localAccountRepository = new AccountRepository(localRestoreMailFragment.getActivity());
      RestoreMailFragment.setAccountManager(localRestoreMailFragment, localAccountRepository);
      RestoreMailFragment.getAccountManager(localRestoreMailFragment).changeBarcodePin(RestoreType.MAIL, localCustomEditText2.getText().toString(), localCustomEditText1.getText().toString(), new MultiPurposeCallback(17, this));
      break;
    default:
      // The link joins the url_top base with the path_passport_Br resource through
      // CommonUtils.joinUrlPath, with true as its third argument. Both strings come from the
      // application context rather than the fragment.
      OpenBrowserDialogFragment.newInstance(CommonUtils.joinUrlPath(MujiApplication.appContext.getString(R.string.url_top), MujiApplication.appContext.getString(R.string.path_passport_Br), true)).show(this.fragment.getFragmentManager());
    }
  }
}
