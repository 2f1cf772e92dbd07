/*
 * Delivers a choice from a list dialog, or a deferred adapter action, according to mode. Modes 0
 * and 1 take source as the dialog and items as its String[] options. They pass the chosen index
 * and its string to whichever of the target fragment or the activity implements
 * SelectListListener. Modes 2 and 3 take items as a single string for the adapter, and every other
 * mode takes it as a List<String>.
 */
package app.dialog;

import android.content.DialogInterface;

import java.util.List;

import app.ui.list.ItemListAdapter;

import net.velnebex.passport.android.dialog.CustomTitleListDialogFragment;
import net.velnebex.passport.android.dialog.ListDialogFragment;

public final class ListClickListener implements DialogInterface.OnClickListener {

	public final int mode;
	public final Object source;
	public final Object items;

	public ListClickListener (Object source, int mode, Object items) {
		this.mode = mode;
		this.source = source;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (mode)
		{
			case 0:
				CustomTitleListDialogFragment fragment = (CustomTitleListDialogFragment) source;
				int requestCode;
				if (fragment.getTargetFragment() != null && fragment.getTargetFragment() instanceof SelectListListener) {
					requestCode = fragment.getArguments().getInt("requestCode");
					((SelectListListener) fragment.getTargetFragment()).onSelectList(requestCode, which, ((String[]) items)[which]);
				}
				else if (fragment.getActivity() != null && fragment.getActivity() instanceof SelectListListener) {
					requestCode = fragment.getArguments().getInt("requestCode");
					((SelectListListener) fragment.getActivity()).onSelectList(requestCode, which, ((String[]) items)[which]);
				}
				break;
			case 1:
				ListDialogFragment listdialog = (ListDialogFragment) source;
				if (listdialog.getTargetFragment() != null && listdialog.getTargetFragment() instanceof SelectListListener) {
					requestCode = listdialog.getArguments().getInt("requestCode");
					((SelectListListener) listdialog.getTargetFragment()).onSelectList(requestCode, which, ((String[]) items)[which]);
				}
				else if (listdialog.getActivity() != null && listdialog.getActivity() instanceof SelectListListener) {
					requestCode = listdialog.getArguments().getInt("requestCode");
					((SelectListListener) listdialog.getActivity()).onSelectList(requestCode, which, ((String[]) items)[which]);
				}
				break;
			// These cases ignore which, because the string passed on was fixed when the listener
			// was built.
			case 2:
				((ItemListAdapter) source).sendRequest((String)items);
				break;
			case 3:
				((ItemListAdapter) source).removeFavoriteEvent((String)items);
				break;

			default:
				final ItemListAdapter listAdapter = (ItemListAdapter) source;
				final List<String> tracking = (List<String>) items;

				ItemListAdapter.sendItemList(listAdapter, tracking);
		}
	}
}
