/*
 * Completion notice with a message and one positive button, reported through DialogClickListener
 * with kind 2. The factory makes it non-cancelable. On dismissal, the stored request code goes to
 * the target fragment if it implements DialogDismissListener, or else to the hosting activity if
 * that does. If neither does, nothing is notified.
 */
package net.velnebex.passport.android.dialog;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.DialogClickListener;
import dialog.DialogDismissListener;

public class FavoriteEditCompleteDialogFragment extends BaseDialogFragment {
    public static final String KEY_REQUEST_CODE = "requestCode";
    public static final String KEY_MESSAGE = "message";

    public static FavoriteEditCompleteDialogFragment newInstance(Fragment targetFragment, int requestCode, String message) {
        Bundle args = new Bundle();
        args.putInt(KEY_REQUEST_CODE, requestCode);
        args.putString(KEY_MESSAGE, message);
        FavoriteEditCompleteDialogFragment fragment = new FavoriteEditCompleteDialogFragment();
        fragment.setArguments(args);
        fragment.setTargetFragment(targetFragment, requestCode);
        // Set in the factory before showing, so back press and outside taps do not close it.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getArguments().getString(KEY_MESSAGE));
        // The positive label is always the string resource, because no custom text is stored for
        // this dialog.
        builder.setPositiveButton(getString(2131821414), new DialogClickListener(2, this));

        final Dialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Taken from the arguments rather than a field, so the code survives recreation of the
        // fragment.
        int requestCode = getArguments().getInt(KEY_REQUEST_CODE);
        // The target fragment takes precedence, and the activity is asked only when there is no
        // target or it is not a listener.
        if (getTargetFragment() != null && getTargetFragment() instanceof DialogDismissListener) {

            DialogDismissListener listener = (DialogDismissListener) getTargetFragment();
            listener.onDismiss(requestCode);

        } else {
            //遷移元がFragmentじゃない場合Activityを取得する
            if (getActivity() != null && getActivity() instanceof DialogDismissListener) {
                DialogDismissListener listener = (DialogDismissListener) getActivity();
                listener.onDismiss(requestCode);
            }
        }
    }

}
