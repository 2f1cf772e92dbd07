/*
 * Watches a text field of the restore dialog and asks the dialog to refresh its restore button
 * after every edit, so the button's state follows the current text. Only afterTextChanged acts;
 * the before and during callbacks do nothing in any mode.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import net.velnebex.passport.android.dialog.RestoreOnlyDialogFragment;

public final class RestoreOnlyTextWatcher implements TextWatcher {

	public final int mode;
	public final RestoreOnlyDialogFragment fragment;

	public RestoreOnlyTextWatcher(RestoreOnlyDialogFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;

	}

	private final void beforeTextChangedInFirstMode(int start, int count, int after, CharSequence s) {}

	private final void beforeTextChangedInOtherMode(int start, int count, int after, CharSequence s) {}

	private final void onTextChangedInFirstMode(int start, int before, int count, CharSequence s) {}

	private final void onTextChangedInOtherMode(int start, int before, int count, CharSequence s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		switch (mode)
		{
			default:
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		switch (mode)
		{
			default:
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both branches make the same call, so mode has no effect here.
		switch (mode)
		{
			case 0:
				RestoreOnlyDialogFragment.refreshRestoreButton(fragment);
				break;
			default:
				RestoreOnlyDialogFragment.refreshRestoreButton(fragment);
		}
	}
}
