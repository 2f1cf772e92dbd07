/*
 * Handles the buttons of the version-up dialog by mode, and every mode dismisses the dialog at the
 * end. Mode 0 opens a URL built from a string resource formatted with the app's package name, and
 * mode 1 only dismisses. Other modes join two string resources into a URL and show it in a
 * browser-confirm dialog whose target is this fragment.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.support.CommonUtils;

import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.dialog.OpenBrowserDialogFragment;
import net.velnebex.passport.android.dialog.VersionUpDialogFragment;

public final class VersionUpClickListener implements View.OnClickListener {

	public final int mode;
	public final VersionUpDialogFragment fragment;

	public VersionUpClickListener(VersionUpDialogFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;

	}

	@Override
	public void onClick(View v) {
		switch (mode) {
			case 0:
				Activity activity = fragment.getActivity();
				if (activity != null) {
					activity = fragment.getActivity();
					// The URL is opened only while the fragment has an activity, but the dismiss
					// below runs either way.
					Uri uri = Uri.parse(fragment.getString(2131821333, fragment.getActivity().getPackageName()));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					fragment.startActivity(intent);
				}
				fragment.dismiss();
				break;
			case 1:
				activity = fragment.getActivity();
				if (activity != null) {
					activity = fragment.getActivity();
				}
				fragment.dismiss();
				break;
			default:
				Context context = MujiApplication.appContext;
				String url = CommonUtils.joinUrlPath(
						context.getString(2131821774),
						context.getString(2131821817),
						false);
				OpenBrowserDialogFragment.newInstance(url, fragment).show(fragment.getFragmentManager());
				fragment.dismiss();
		}
	}
}
