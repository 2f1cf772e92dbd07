/*
 * Routes a dialog button click to one of several actions chosen by the integer mode, with target
 * holding the object that mode expects: a dialog object for modes 0 through 5, or a ClickAction
 * for modes 6, 7 and any other value, negative included. Dialog modes either dismiss, or forward
 * the click to whichever of the dialog's target fragment or host activity implements the matching
 * listener. The network alert mode dismisses first and hands its callback to NetworkAlertRunnable,
 * which reads target back from this listener when it runs.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import java.util.Arrays;

import app.listing.ClickAction;
import app.ui.list.ItemListAdapter;

import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.dialog.FavoriteDeleteConfirmDialogFragment;
import net.velnebex.passport.android.dialog.FavoriteEditCompleteDialogFragment;
import net.velnebex.passport.android.dialog.NetworkAlertDialogFragment;
import net.velnebex.passport.android.dialog.OpenBrowserDialogFragment;
import net.velnebex.passport.android.model.FavoriteProduct;
import net.velnebex.passport.android.model.favorite.FavoriteArticle;
import net.velnebex.passport.android.model.favorite.FavoriteEvent;
import net.velnebex.passport.android.view.fragment.favorite.DeliveryListDeleteFragment;
import net.velnebex.passport.android.view.fragment.splash.CheckBarcodePinErrorDialog;

public final class DialogClickListener implements DialogInterface.OnClickListener {
	public final int mode;
	public final Object target;
	public DialogClickListener(int mode, Object target) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Each case casts target on the assumption that it was built for that mode; a mismatched
		// pair throws ClassCastException at click time.
		switch (mode) {
			case 0:
				AlertDialogFragment fragment = (AlertDialogFragment) target;
				int requestCode = fragment.getArguments().getInt("requestCode");
				// The target fragment wins over the activity, and if neither implements
				// ConfirmDialogListener the click is dropped; which is passed on so one callback
				// can tell the buttons apart.
				if (fragment.getTargetFragment() != null && fragment.getTargetFragment() instanceof ConfirmDialogListener) {
					((ConfirmDialogListener) fragment.getTargetFragment()).onPositiveClick(requestCode, which);
				}
				else if (fragment.getActivity() != null && fragment.getActivity() instanceof ConfirmDialogListener) {
					((ConfirmDialogListener) fragment.getActivity()).onPositiveClick(requestCode, which);
				}
				break;
			case 1:
				FavoriteDeleteConfirmDialogFragment favoriteDeleteConfirmDialog = (FavoriteDeleteConfirmDialogFragment) target;
				if (favoriteDeleteConfirmDialog.getTargetFragment() != null && favoriteDeleteConfirmDialog.getTargetFragment() instanceof DeliveryListDeleteFragment) {
					((DeliveryListDeleteFragment) favoriteDeleteConfirmDialog.getTargetFragment()).onFavoriteDeleteConfirmPositiveClick(FavoriteDeleteConfirmDialogFragment.getRequestCode(favoriteDeleteConfirmDialog));
				}
				break;
			case 2:
				((FavoriteEditCompleteDialogFragment) target).dismiss();
				break;
			case 3:
				NetworkAlertDialogFragment networkAlertDialog = (NetworkAlertDialogFragment) target;
				if (networkAlertDialog.getTargetFragment() != null && networkAlertDialog.getTargetFragment() instanceof NetworkAlertListener) {
					// The arguments are read before dismiss and are then carried in the runnable's
					// own fields, so the delayed callback does not read the bundle.
					requestCode = networkAlertDialog.getArguments().getInt("requestCode");
					final int serviceKind = networkAlertDialog.getArguments().getInt("serviceKind");
					final Bundle values = networkAlertDialog.getArguments().getBundle("values");
					networkAlertDialog.dismiss();
					// The callback runs 100 ms later through a Handler on the current thread's
					// looper, after the dismiss has been issued.
					new Handler().postDelayed(new NetworkAlertRunnable(this, requestCode, serviceKind, which, values), 100L);
				}
				break;
			case 4:
				Fragment openBrowserDialog = (OpenBrowserDialogFragment) target;
				Uri uri = Uri.parse(openBrowserDialog.getArguments().getString("url"));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				openBrowserDialog.startActivity(intent);
				if (openBrowserDialog.getTargetFragment() != null) {
					openBrowserDialog.getTargetFragment();
				}
				break;
			case 5:
				((CheckBarcodePinErrorDialog) target).dismiss();
				break;
			case 6:
				// Cases 6, 7 and default follow the same pattern: the chosen item is stored in the
				// adapter's checkHolder first, and then the call that uses title is made.
				ClickAction actionWrapper = (ClickAction) target;
				((ItemListAdapter) actionWrapper.owner).checkHolder = (FavoriteArticle) actionWrapper.data;
				((ItemListAdapter) actionWrapper.owner).sendRequest(actionWrapper.title);
				break;
			case 7:
				actionWrapper = (ClickAction) target;
				((ItemListAdapter) actionWrapper.owner).checkHolder = (FavoriteEvent) actionWrapper.data;
				((ItemListAdapter) actionWrapper.owner).removeFavoriteEvent(actionWrapper.title);
				break;
			default:
				actionWrapper = (ClickAction) target;
				((ItemListAdapter) actionWrapper.owner).checkHolder = (FavoriteProduct) actionWrapper.data;
				// The single title is wrapped in a one-element list, so a title "A" becomes ["A"]
				// for the list-based sendItemList.
				String[] titles = new String[]{ actionWrapper.title };

				ItemListAdapter.sendItemList((ItemListAdapter) actionWrapper.owner, Arrays.asList(titles));
		}
	}
}
